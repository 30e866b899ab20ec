// Placeholder until issue 9 brings the real TabSwitcherActivity into the build (pom.xml drops this file then).
// Only the member that app.notify.HostCallbacks and tabcount.MultiCallback name.
package com.talvelor.browserq.tabswitcher.view;

import app.base.BaseActivity;
import tabswitcher2.TabSwitcherController;

public class TabSwitcherActivity extends BaseActivity {
    public TabSwitcherController toolbarAgent;
}
