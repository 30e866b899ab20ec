/*
 * Two unrelated inputs pass through one class. Query text goes straight to the history list's
 * setQuery through the held screen. The metered flag goes into a static volatile field that any
 * thread may read.
 */
package work;

import com.talvelor.browserq.history.view.HistoryActivity;

import search.QueryListener;

/**
 * Two users under one name: the history screen's search field sends its text to the history list,
 * which filters on it; and the app's network detection hands it the network's metered state, for
 * the image-loading setting to read.
 */
public final class ActivityResultHelper implements QueryListener {
    /**
     * Static, so the last setMetered call from any instance wins; volatile makes the write visible
     * to readers on other threads.
     */
    public static volatile boolean metered;

    public final HistoryActivity activity;

    /** For the network detection, which has no history screen. */
    public ActivityResultHelper() {
        this(null);
    }

    public ActivityResultHelper(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQuery(String query) {
        // Needs the constructor that takes a screen; built with the no-argument one, activity is
        // null here.
        activity.state.viewModel.historyItems.setQuery(query);
    }

    public void setMetered(boolean isMetered) {
        metered = isMetered;
    }
}
