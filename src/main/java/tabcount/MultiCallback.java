/*
 * Serves several callback interfaces from one object, with kind choosing what get returns and
 * target cast to whatever each method needs. setToolbarHidden treats target as a tab switcher
 * activity, and setRefreshEnabled treats it as a browser activity. get returns a download snackbar
 * manager's dispatcher for kind 1 and otherwise the history activity's incognito flag, so each
 * instance needs the target its used methods expect.
 */
package tabcount;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.download2.DownloadSnackbarManager;
import app.toolbar.ToolbarListener;
import com.talvelor.browserq.R;
import com.talvelor.browserq.history.view.HistoryActivity;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.tabs.view.webcontent.ScrollableWebView;
import com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity;
import search.ValueProvider;
import tabswitcher2.TabSwitcherController;

public final class MultiCallback implements ValueProvider, ToolbarListener, ScrollableWebView.ScrollListener {

    private final int kind;
    private final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void setToolbarHidden(boolean hidden) {
        TabSwitcherController controller = ((TabSwitcherActivity) target).toolbarAgent;
        // 8 and 0 are View.GONE and View.VISIBLE, so hiding removes the actions from layout rather
        // than just making them invisible.
        controller.toolbar.findViewById(R.id.toolbar_actions).setVisibility(hidden ? 8 : 0);
    }

    public void setRefreshEnabled(boolean enabled) {
        ((BrowserActivity)target).swipeToReloadAgent.swipeRefreshLayout.setEnabled(enabled);
    }

    @Override public Object get() {
        switch (kind) {
            case 1: return ((DownloadSnackbarManager)target).dispatcher;
            default: {
                Activity activity = (HistoryActivity) target;
                // A missing extra reads as false, so the history screen defaults to non-incognito.
                return activity.getIntent().getBooleanExtra("is_incognito", false);
            }
        }
    }
}
