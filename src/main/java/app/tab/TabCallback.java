/*
 * Three notifications a tab observer implements: the full list, a single changed tab, and the new
 * tab count.
 */
package app.tab;

import java.util.List;

/**
 * Receives TabRepository's broadcasts on the looper it was registered with.
 */
public interface TabCallback {
    void onTabsLoaded(List<Tab> tabs);

    void onTabUpdated(Tab tab);

    void onTabsCountChanged(int count);
}
