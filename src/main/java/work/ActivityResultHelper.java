package work;

import com.talvelor.browserq.history.view.HistoryActivity;

import search.QueryListener;

/**
 * Sends the text of the history search field to the history list, which filters on it.
 */
public final class ActivityResultHelper implements QueryListener {

    public final HistoryActivity activity;

    public ActivityResultHelper(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQuery(String query) {
        activity.state.viewModel.historyItems.setQuery(query);
    }
}
