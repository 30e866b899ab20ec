/*
 * Transaction body that closes one tab, first moving the selection away from it when it is the
 * active tab.
 */
package app.tabs2;

import app.tab.TabQueries;
import kotlin.jvm.functions.Function1;

import java.util.List;

import app.tab.Tab;
import app.tab.TabIdBinder;
import queryfunctions.DeleteTabNotifier;
import kotlin.Unit;
import database.DatabaseProvider;

public final class CloseTab implements Function1 {
    public final TabRepository tabRepository;
    public final long tabId;
    public final boolean selectNeighbor;

    public CloseTab(TabRepository tabRepository, long tabId, boolean selectNeighbor) {
        this.tabRepository = tabRepository;
        this.tabId = tabId;
        this.selectNeighbor = selectNeighbor;
    }

    @Override
    public final Object invoke(Object obj) {
        TabRepository tabRepository = this.tabRepository;
        DatabaseProvider database = tabRepository.database;
        long activeId = database.getTabQueries().selectActiveId().executeAsOne();
        long tabId = this.tabId;
        // A new active tab is chosen before the delete, while the closing tab is still in the list
        // and its position can be found.
        if (activeId == tabId) {
            Long nextId = null;
            chooseNext:
            {
                if (this.selectNeighbor) {
                    Tab tab = tabRepository.selectTabById(tabId);
                    Long parentTab;
                    // A missing tab row or a null parentTab both count as having no parent.
                    if (tab == null || (parentTab = tab.parentTab) == null) {
                        parentTab = null;
                    }
                    if (parentTab != null) {
                        nextId = parentTab;
                        break chooseNext;
                    }
                }
                // Otherwise select the tab after the closed one, or the one before it if it was last.
                List tabs = database.getTabQueries().selectAll().executeAsList();
                // Example with tabs [A, B, C]: closing C (index 2, the last) selects B; closing A
                // selects B. With only one tab, index 0 becomes -1 and nothing is selected.
                int size = tabs.size();
                int index = -1;
                for (int i = 0; i < size; i++) {
                    if (((Tab) tabs.get(i)).id == tabId) {
                        index = i;
                    }
                }
                // If the id is not found, index stays -1 and becomes 0 here, unless the list is
                // empty.
                if (index == tabs.size() - 1) {
                    index--;
                } else {
                    index++;
                }
                if (index >= 0) {
                    nextId = ((Tab) tabs.get(index)).id;
                }
            }
            if (nextId != null) {
                tabRepository.setActiveTab(nextId);
            }
        }
        TabQueries queries = database.getTabQueries();
        // The row is deleted even when no new active tab was chosen.
        queries.driver.execute(-2133261219, "DELETE FROM tab\nWHERE id = ?", 1, new TabIdBinder(0, tabId));
        queries.notifyQueries(-2133261219, new DeleteTabNotifier(2));
        return Unit.INSTANCE;
    }
}
