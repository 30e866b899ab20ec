/*
 * Carries the history rows' actions over a shared view state: a click starts the browser activity
 * for the row's URL with the state's incognito flag, and delete queues a DispatchTask for the row
 * on the I/O executor.
 */
package app.history2;

import app.history.BrowserUtils;
import executor.ThreadPools;
import tasks.DispatchTask;

/**
 * The history rows' actions: open the page in the browser, delete the entry.
 */
public final class HistoryCallbacks implements HistoryAdapter.Callbacks
{
    public final HistoryViewState state;

    public HistoryCallbacks(HistoryViewState state) {
        this.state = state;
    }

    /** Opens the page in the current tab (launch mode 1), as a bookmark opens. */
    @Override
    public void onItemClicked(HistoryListItem.WebsiteItem item) {
        // The state's activity both builds the intent and starts it.
        state.activity.startActivity(BrowserUtils.createBrowserIntent(state.activity, item.url, 1, state.isIncognito));
    }

    @Override
    public void onDeleteClicked(HistoryListItem.WebsiteItem item) {
        // Any kind past 2 is DispatchTask's history delete; historyEntry's listeners then load again.
        ThreadPools.IoPools.EXECUTOR.execute(new DispatchTask(4, item));
    }
}
