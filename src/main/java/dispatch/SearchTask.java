/*
 * Runs one history search for the overlay's text and builds at most five suggestion rows. It posts
 * them to the fetcher's handler only if the overlay still shows that text.
 */
package dispatch;

import app.history.HistoryEntry;
import app.search.SearchHistoryFetcher;
import app.suggest.Suggestion;
import ui.search.LocalSuggestions;
import ui.search.SearchUiController;

import java.util.ArrayList;
import java.util.List;

/**
 * kind 3: the history lookup of a SearchHistoryFetcher. Visits whose address or title holds the
 * text, newest first and one row per address, go to the fetcher's handler as what 1. Runs on the
 * I/O executor; the rows of a text the overlay no longer shows are dropped.
 */
public final class SearchTask implements Runnable {
    /** The most history rows shown. */
    public static final int HISTORY_LIMIT = 5;

    public final Object target;
    public final int kind;
    public final String text;

    public SearchTask(Object target, int kind, String text) {
        this.target = target;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void run() {
        if (kind != 3) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        SearchHistoryFetcher fetcher = (SearchHistoryFetcher) target;
        List<Suggestion> rows = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // Empty or null text skips the query, so the list stays empty.
        if (text != null && !text.isEmpty()) {
            for (HistoryEntry entry : fetcher.logger.getHistoryQueries().selectAllEntriesWithQuery(text).executeAsList()) {
                // The first row kept for each address wins: entries A, B, A, C give rows A, B, C.
                // Entries past the limit are still read, but are dropped.
                if (rows.size() < HISTORY_LIMIT && !urls.contains(entry.getUrl())) {
                    urls.add(entry.getUrl());
                    rows.add(LocalSuggestions.row(entry.getUrl(), entry.getTitle(), fetcher.resultListener));
                }
            }
        }
        // The check runs after the query, so a text changed during the lookup is caught.
        // sendToTarget delivers the rows on the handler's own thread.
        if (String.valueOf(text).equals(SearchUiController.getInstance().currentQuery.text)) {
            fetcher.handler.obtainMessage(1, rows).sendToTarget();
        }
    }
}
