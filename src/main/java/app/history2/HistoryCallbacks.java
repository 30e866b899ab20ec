package app.history2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import executor.ThreadPools;

/**
 * The history rows' actions: open the page in the browser, delete the entry.
 */
public final class HistoryCallbacks implements HistoryAdapter.Callbacks
{
    // By name: the browser activities are built by the browser and incognito parts.
    static final String BROWSER = "com.talvelor.browserq.tabs.view.BrowserActivity";
    static final String INCOGNITO_BROWSER = "com.talvelor.browserq.incognito.view.IncognitoBrowserActivity";

    public final HistoryViewState state;

    public HistoryCallbacks(HistoryViewState state) {
        this.state = state;
    }

    /** The same intent as the browser's createBrowserIntent with launch mode 1, as a bookmark opens. */
    @Override
    public void onItemClicked(HistoryListItem.WebsiteItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
        intent.setClassName(state.activity, state.isIncognito ? INCOGNITO_BROWSER : BROWSER);
        intent.putExtra("launch_mode", 1);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, state.activity.getPackageName());
        state.activity.startActivity(intent);
    }

    @Override
    public void onDeleteClicked(HistoryListItem.WebsiteItem item) {
        ThreadPools.IoPools.EXECUTOR.execute(() -> state.viewModel.historyItems.delete(item));
    }
}
