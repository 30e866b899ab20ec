/*
 * Transaction body that moves the selection one tab forward or back in list order, wrapping at
 * both ends.
 */
package app.tabs2;

import kotlin.jvm.functions.Function1;

import java.util.List;

import app.tab.Tab;
import kotlin.Unit;
import database.DatabaseProvider;

public final class SelectNextTab implements Function1 {
    public final TabRepository repository;
    public final boolean forward;

    public SelectNextTab(TabRepository tabRepository, boolean forward) {
        this.repository = tabRepository;
        this.forward = forward;
    }

    @Override
    public final Object invoke(Object obj) {
        TabRepository repository = this.repository;
        DatabaseProvider database = repository.database;
        long activeId = database.getTabQueries().selectActiveId().executeAsOne();
        List tabs = database.getTabQueries().selectAll().executeAsList();
        int size = tabs.size();
        int index = -1;
        // The active tab's index in the list; it stays -1 if the active id is not in it.
        for (int i = 0; i < size; i++) {
            if (((Tab) tabs.get(i)).id == activeId) {
                index = i;
            }
        }
        // Moving back by one is done as moving forward by size - 1, wrapping around.
        repository.setActiveTab(((Tab) tabs.get((index + (!this.forward ? tabs.size() - 1 : 1)) % tabs.size())).id);
        return Unit.INSTANCE;
    }
}
