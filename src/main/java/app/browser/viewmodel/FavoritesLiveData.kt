/*
 * Keeps the favorites bookmarks as live data: the query is built once, and each change notice from
 * it runs the query again and dispatches the full new list.
 */
package app.browser.viewmodel

import app.bookmark.data.Bookmark
import app.cash.sqldelight.Query
import app.livedata.ExecutorLiveData
import app.tabs2.FallbackSettingsStore

/**
 * The favorites folder's rows for the new-tab page's grid, re-read when the bookmarks change.
 */
class FavoritesLiveData : ExecutorLiveData<List<Bookmark>>() {
    private val query = FallbackSettingsStore.instance.bookmarkQueries.selectFavorites()
    private val listener = Query.Listener { dispatchValue(query.executeAsList()) }

    override fun getRepository(): Query<*> = query

    override fun getKey(): Query.Listener = listener
}
