/*
 * Right-click callback for a tab row. It reports the row's tab as closed to the adapter's tab
 * listener, together with whether the row is selected. This is the same report the close button
 * sends in TabMenuClickListener.
 */
package tabswitcher;

import app.tab.Tab;

import com.talvelor.browserq.contextmenu.RightClickDetector;
import com.talvelor.browserq.tabswitcher.view.tablist.TabListAdapter;
import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;

public final class TabCloseAction implements RightClickDetector.RightClickCallback {
    public final TabListAdapter.TabListener listener;
    public final TabViewHolder viewHolder;

    public TabCloseAction(TabListAdapter.TabListener listener, TabViewHolder viewHolder) {
        this.listener = listener;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onRightClick() {
        TabViewHolder viewHolder = this.viewHolder;
        TabListAdapter.TabListener listener = this.listener;
        // Tab and selection are read from the holder when the right-click happens, not at
        // construction, so the report matches what the holder shows at that moment.
        Tab tab = viewHolder.getTab();
        listener.onTabClosed(tab, viewHolder.getSelected());
    }
}
