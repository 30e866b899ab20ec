// Placeholder until issue 7 brings the real BrowserActivity into the build (pom.xml drops this file then).
// Only the members that app.notify.HostCallbacks and tabcount.MultiCallback name.
package com.talvelor.browserq.tabs.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;

public class BrowserActivity extends BaseActivity {
    public SearchAgent searchAgent;
    public SwipeAgent swipeToReloadAgent;

    public interface SearchAgent {
        void refresh();
    }

    public static final class SwipeAgent {
        public SwipeRefreshLayout swipeRefreshLayout;
    }
}
