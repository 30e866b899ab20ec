package app.tabs.drawer;

import androidx.lifecycle.Observer;

import tabcount.TabCountState;

public final class TabListObserver implements Observer {
    public final TabsDrawer owner;

    public TabListObserver(TabsDrawer drawer) {

        owner = drawer;
    }

    @Override
    public final void onChanged(Object item) {
        TabCountState tabCount = (TabCountState) item;
        TabsDrawer drawer = owner;
        // The list reaches the adapter before any pending reselect, so the scroll below sees the
        // updated list.
        drawer.getTabListController().submitTabs(tabCount.tabs);
        // Scroll to the selected tab again once the list has been updated, or to a newly selected one.
        if (drawer.expandPending || tabCount.selectedTabId != drawer.selectedTabId) {
            // Cleared before selectTab, which sets it again if the tab is still not found.
            drawer.expandPending = false;
            drawer.selectTab(tabCount.selectedTabId);
        }
    }
}
