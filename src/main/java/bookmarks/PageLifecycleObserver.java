/*
 * Gives the ExecutorLiveData base the folder query through getRepository and one listener through
 * getKey. Each time that listener runs, it publishes a new BookmarkList from BookmarkSource.load,
 * so the sponsored filter applies to every value published and not only the first.
 */
package bookmarks;

import app.browser.storage.BrowserDatabase;
import app.cash.sqldelight.Query;
import app.livedata.ExecutorLiveData;

import core.AppState;

/**
 * The bookmark list's data: the rows of one folder (null: the root), read again whenever the
 * bookmark table changes while the list is observed.
 */
public final class PageLifecycleObserver extends ExecutorLiveData<BookmarkList> {
    public final BookmarkSource source;

    /**
     * Publishes the folder's rows, as BookmarkLoadTask's kind 0 does (that class comes into the
     * build with the history screen it shares).
     */
    private final Query.Listener key;

    public PageLifecycleObserver(Long folderId, BrowserDatabase database, AppState appState, String countryCode) {
        source = new BookmarkSource(database.bookmarkQueries.selectChildren(folderId), appState, countryCode);
        // Built once, so getKey always returns the same listener object.
        key = () -> dispatchValue(new BookmarkList(source.load()));
    }

    @Override
    public Query getRepository() {
        return source.query;
    }

    @Override
    public Query.Listener getKey() {
        return key;
    }
}
