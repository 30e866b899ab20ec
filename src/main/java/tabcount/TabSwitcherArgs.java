/*
 * Bundles what the tab switcher uses into one holder of final references: its activity, whether it
 * is incognito, the tab session and the tab list loader.
 */
package tabcount;

import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity;
import tabswitcher.TabListLoader;

public final class TabSwitcherArgs {
    public final TabSwitcherActivity activity;
    public final boolean incognito;
    public final TabListSession engine;
    public final TabListLoader controller;

    public TabSwitcherArgs(
            TabSwitcherActivity activity,
            boolean incognito,
            TabListSession engine,
            TabListLoader controller) {
        this.activity = activity;
        this.incognito = incognito;
        this.engine = engine;
        this.controller = controller;
    }
}
