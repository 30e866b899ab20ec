/*
 * Rewrites a bookmark's URL and title when called, then notifies the queries under the same
 * identifier so that observers re-read the row.
 */
package bookmarkedit;

import app.bookmark.data.BookmarkQueries;
import app.cash.sqldelight.db.QueryResult;
import app.bookmark.data.FaviconEventEmitter;
import app.bookmark.data.SiteBinder;
import app.tabs2.FallbackSettingsStore;

import java.util.concurrent.Callable;

public final class UpdateBookmarkCallable implements Callable<QueryResult<Long>> {

    private final long id;
    private final String url;
    private final String title;

    public UpdateBookmarkCallable(long id, String urlText, String titleText) {
        this.id = id;
        url = urlText;
        title = titleText;
    }

    @Override
    public QueryResult<Long> call() {
        BookmarkQueries bookmarkQueries = FallbackSettingsStore.instance.bookmarkQueries;
        // The statement matches only non-sponsored rows. A sponsored or absent id updates nothing,
        // and the driver's result then reports zero affected rows.
        QueryResult<Long> result = bookmarkQueries.driver.execute(-676896572, "" +
                "UPDATE bookmark\n" +
                "SET url = ?, title = ?\n" +
                "WHERE id = ? AND isSponsored = 0", 3, new SiteBinder(id, url, title));
        // Runs after the update so notified listeners read the new values, and it fires even when
        // no row changed.
        bookmarkQueries.notifyQueries(-676896572, new FaviconEventEmitter(1));
        return result;
    }
}
