/*
 * Click handler bound to one tab in the tab list. A click hands the tab to the tab manager,
 * reached through the list controller's fragment. The tab is saved when the listener was built
 * with pinned set and closed otherwise.
 */
package tabswitcher;

import android.view.View;

import app.tab.Tab;

import com.talvelor.browserq.engine.TabManager;
import com.talvelor.browserq.tabswitcher.view.tablist.TabListController;

public final class TabClickListener implements View.OnClickListener {
    public final TabListController owner;
    public final Tab tab;
    /**
     * Fixed at construction; it alone decides between saveTab and closeTab.
     */
    public final boolean pinned;

    public TabClickListener(TabListController owner, Tab tab, boolean pinned) {
        this.owner = owner;
        this.tab = tab;
        this.pinned = pinned;
    }

    @Override
    public final void onClick(View view) {
        TabManager tabManager = owner.fragment.tabManager;
        if (pinned) {
            tabManager.saveTab(tab);
        } else {
            tabManager.closeTab(tab);
        }
    }
}
