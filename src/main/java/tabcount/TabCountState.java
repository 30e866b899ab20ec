/*
 * Pairs a tab list with the selected tab's id. The list is kept as passed in, with no copy, so its
 * order is the order shown.
 */
package tabcount;

import java.util.List;

import app.tab.Tab;

/** A session's tabs in their order and the selected one (-1 for none), as the tabs panel lists them. */
public final class TabCountState {
    public final List<Tab> tabs;
    public final long selectedTabId;

    public TabCountState(List<Tab> tabs, long selectedTabId) {
        this.tabs = tabs;
        this.selectedTabId = selectedTabId;
    }
}
