/*
 * Publishes one bookmark, looked up by id, as observable data. The constructor builds a by-id
 * query over the shared bookmark queries, and the two overrides hand that query and a change
 * listener to the base class.
 */
package bookmarkedit;

import app.cash.sqldelight.Query;
import app.bookmark.data.Bookmark;
import app.bookmark.data.BookmarkFactory;
import app.bookmark.data.BookmarkQueries;
import app.bookmark.data.RowMapper;
import app.livedata.ExecutorLiveData;
import app.tabs2.FallbackSettingsStore;

public final class BookmarkLiveData extends ExecutorLiveData<Bookmark> {

    final BookmarkQueries.BookmarkByIdQuery query;

    /**
     * Type 0 makes the listener re-run the query on each change and dispatch the row, or null when
     * no row matches.
     */
    private final DispatchRunnable observer = new DispatchRunnable(0, this);

    BookmarkLiveData(long id) {
        BookmarkQueries queries = FallbackSettingsStore.instance.bookmarkQueries;
        query = queries.new BookmarkByIdQuery<>(id, new RowMapper(new BookmarkFactory(), 1, queries));
    }

    @Override public final Query getRepository() {
        return query;
    }

    @Override public final Query.Listener getKey() {
        return observer;
    }
}
