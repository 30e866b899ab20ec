package bookmarkedit;

import app.bookmark.data.FaviconEventEmitter;
import app.bookmark.data.SiteBinder;
import app.tabs2.FallbackSettingsStore;

import java.util.concurrent.Callable;

public final class UpdateBookmarkCallable implements Callable<n2.b_2.b_3> {

    private final long id;
    private final String url;
    private final String title;

    public UpdateBookmarkCallable(long id, String urlText, String titleText) {
        this.id = id;
        url = urlText;
        title = titleText;
    }

    @Override
    public n2.b_2.b_3 call() {
        m2.a_2 bookmarkQueries = FallbackSettingsStore.instance.bookmarkQueries;
        // Only non-sponsored rows with this id change; a sponsored bookmark or an unknown id
        // matches no row.
        n2.b_2.b_3 result = bookmarkQueries.a.b(-676896572, "" +
                "UPDATE bookmark\n" +
                "SET url = ?, title = ?\n" +
                "WHERE id = ? AND isSponsored = 0", new SiteBinder(id, url, title));
        // Uses the same identifier as the statement above; keep both numbers in step.
        bookmarkQueries.h(-676896572, new FaviconEventEmitter(1));
        return result;
    }
}
