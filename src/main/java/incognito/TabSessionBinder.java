/*
 * Watches the tab count through observer and finishes the incognito window only when the count
 * drops to zero after at least one tab existed. Tab loads and tab updates are ignored.
 */
package incognito;

import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity;

import java.util.List;

import app.tab.Tab;
import app.tab.TabCallback;

/**
 * Ties the incognito window to its session: when the last incognito tab closes, the window
 * finishes.
 */
public final class TabSessionBinder {
    public final IncognitoBrowserActivity activity;
    public final TabListSession session;
    public final TabCallback observer = new TabCallback() {
        @Override
        public void onTabsLoaded(List<Tab> tabs) {
        }

        @Override
        public void onTabUpdated(Tab tab) {
        }

        @Override
        public void onTabsCountChanged(int count) {
            // hadTabs guards the start, so a first count of 0 does not close the window. For
            // example, counts 0, 1, 0 finish the window only on the second 0.
            if (count == 0 && hadTabs) {
                activity.finish();
            }
            // Updated after the check, so the check always compares against the previous count.
            hadTabs = count > 0;
        }
    };
    private boolean hadTabs;

    public TabSessionBinder(IncognitoBrowserActivity activity, TabListSession session) {
        this.activity = activity;
        this.session = session;
    }
}
