/*
 * One untyped target serves several callback interfaces, and each method casts it to what it
 * needs: BrowserActivity for pull-to-refresh, IncognitoFinisherService for exit, HistoryViewState
 * for date headers and TabSwitcherActivity for get. setDateExpanded does the main work. It finds
 * the header under the data source lock, then replaces the header, expands or collapses its
 * entries and republishes the rebuilt list without holding the lock.
 */
package app.notify;

import android.app.Service;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.history2.HistoryAdapter;
import app.history2.HistoryDataSource;
import app.history2.HistoryListItem;
import app.history2.HistoryViewState;
import app.homepage.HomepageController;
import androidx.core.app.NotificationManagerCompat;
import com.talvelor.browserq.incognito.service.IncognitoFinisherService;
import com.talvelor.browserq.incognito.service.IncognitoSessionCleaner;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity;
import function.ExitSupplier;
import logging.Logger;
import tabswitcher2.TabSwitcherController;

public final class HostCallbacks implements IncognitoSessionCleaner.Terminator, ExitSupplier,
        SwipeRefreshLayout.OnRefreshListener, HomepageController.Callback, HistoryAdapter.DateHeaderListener {
    public final Object target;

    @Override
    public void onRefresh() {
        ((BrowserActivity) target).searchAgent.refresh();
    }

    @Override
    public void exit() {
        Service service = (IncognitoFinisherService) target;
        Logger.info("stop");
        // Cancels the notification posted under a null tag and id 1, then stops the service.
        NotificationManagerCompat.from(service).cancel(null, 1);
        service.stopSelf();
    }

    public HostCallbacks(Object target) {
        this.target = target;
    }

    public void setDateExpanded(HistoryListItem.DateHeaderItem dateHeaderItem, boolean wasExpanded) {
        HistoryDataSource dataSource = ((HistoryViewState) target).viewModel.historyItems;
        // The listener reports the old state, so it is inverted here. A header that was expanded
        // (true) becomes collapsed (false).
        boolean expanded = !wasExpanded;
        long id = dateHeaderItem.id;
        Object lock = dataSource.lock;
        // Replace the matching header with a copy carrying the toggled state.
        HistoryListItem.DateHeaderItem updated = null;
        // Only the lookup holds the data source lock. Every item must be a DateHeaderItem or the
        // cast throws, and the first header with the same id wins.
        synchronized (lock) {
            for (int i = 0; i < dataSource.items.size(); i++) {
                HistoryListItem.DateHeaderItem item = (HistoryListItem.DateHeaderItem) dataSource.items.get(i);
                if (item.id == id) {
                    updated = new HistoryListItem.DateHeaderItem(item.id, item.label, expanded, item.children);
                    break;
                }
            }
        }
        // If no item has the same id, the toggle is dropped with a warning and nothing is
        // published.
        if (updated == null) {
            Logger.w("Couldn't find date to expand/collapse: %s", dateHeaderItem.label);
            return;
        }
        // The order matters: the header is replaced and its entries are updated before buildItems
        // runs, so the published list contains both changes.
        dataSource.updateHeader(updated);
        dataSource.setEntriesExpanded(updated, expanded);
        dataSource.publish(dataSource.buildItems());
    }

    @Override
    public Object get() {
        TabSwitcherController toolbarAgent = ((TabSwitcherActivity) target).toolbarAgent;
        if (toolbarAgent == null) {
            // toolbarAgent is late-initialised. Reading it before assignment throws the Kotlin
            // uninitialised-property exception instead of returning null. The throw null that
            // follows only satisfies flow analysis, because the call never returns.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("toolbarAgent");
            throw null;
        }
        return toolbarAgent.toolbar;
    }
}
