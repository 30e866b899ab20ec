package app.tabs2;

import app.tab.TabIdBinder;
import queryfunctions.DeleteTabNotifier;
import r7.r_2;

public final class RemoveTab implements c8.l_2 {
    public final TabRepository tabRepository;
    public final long tabToRemove;
    public final long neighborId;

    public RemoveTab(TabRepository tabRepository, long tabToRemove, long neighborId) {
        this.tabRepository = tabRepository;
        this.tabToRemove = tabToRemove;
        this.neighborId = neighborId;
    }

    /**
     * The tab is deleted and neighborId is made active, whether or not the removed tab was active.
     * neighborId is not checked here.
     */
    @Override
    public final Object k(Object obj) {
        TabRepository tabRepository = this.tabRepository;
        m2.a_2 queries = tabRepository.database.getTabQueries();
        queries.a.b(-2133261219, "DELETE FROM tab\nWHERE id = ?", new TabIdBinder(0, this.tabToRemove));
        queries.h(-2133261219, new DeleteTabNotifier(2));
        tabRepository.setActiveTab(this.neighborId);
        return r_2.a;
    }
}
