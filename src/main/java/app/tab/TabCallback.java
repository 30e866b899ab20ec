package app.tab;

import java.util.List;

/**
 * Receives TabRepository's broadcasts on the looper it was registered with.
 */
public interface TabCallback {
    void onTabsLoaded(List<Tab> tabs);

    void onTabUpdated(Tab tab);

    /** What 3 carries the tab count (TabRepository.TabMessageHandler); by default it goes to onTabsCountChanged. */
    default void onTabSelected(int count) {
        onTabsCountChanged(count);
    }

    /** The tab count under the name the notification code uses. */
    default void onTabsCountChanged(int count) {
    }
}
