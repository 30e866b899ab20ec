/*
 * Transaction body that deletes a tab and then selects a neighbor the caller has already chosen.
 */
package app.tabs2;

import app.tab.TabQueries;
import kotlin.jvm.functions.Function1;

import app.tab.TabIdBinder;
import queryfunctions.DeleteTabNotifier;
import kotlin.Unit;

public final class RemoveTab implements Function1 {
    public final TabRepository tabRepository;
    public final long tabToRemove;
    public final long neighborId;

    public RemoveTab(TabRepository tabRepository, long tabToRemove, long neighborId) {
        this.tabRepository = tabRepository;
        this.tabToRemove = tabToRemove;
        this.neighborId = neighborId;
    }

    @Override
    public final Object invoke(Object obj) {
        TabRepository tabRepository = this.tabRepository;
        TabQueries queries = tabRepository.database.getTabQueries();
        queries.driver.execute(-2133261219, "DELETE FROM tab\nWHERE id = ?", 1, new TabIdBinder(0, this.tabToRemove));
        queries.notifyQueries(-2133261219, new DeleteTabNotifier(2));
        // The neighbor is taken as given; neither its existence nor whether the removed tab was
        // active is checked.
        tabRepository.setActiveTab(this.neighborId);
        return Unit.INSTANCE;
    }
}
