/*
 * Runs the folder query once per load and filters what it returns. When the app state offers
 * sponsored content for the country, the query's own list comes back unchanged. Otherwise load
 * builds a new list without the sponsored rows and keeps the order of the rest.
 */
package bookmarks;

import app.bookmark.data.Bookmark;
import app.cash.sqldelight.Query;

import core.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of one folder in their order. Sponsored rows are kept only where the sponsored
 * state offers them for the user's country.
 */
public final class BookmarkSource {
    public final Query<Bookmark> query;
    public final AppState appState;
    public final String countryCode;

    public BookmarkSource(Query<Bookmark> query, AppState appState, String countryCode) {
        this.query = query;
        this.appState = appState;
        this.countryCode = countryCode;
    }

    public List<Bookmark> load() {
        List<Bookmark> rows = query.executeAsList();
        if (appState.offersSponsored(countryCode)) {
            return rows;
        }
        // Sized for the case where no row is dropped.
        List<Bookmark> shown = new ArrayList<>(rows.size());
        for (Bookmark row : rows) {
            if (!row.isSponsored) {
                shown.add(row);
            }
        }
        return shown;
    }
}
