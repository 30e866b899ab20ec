/*
 * Transaction body for TabRepository.clearUnpinnedTabs.
 */
package app.tabs2;

import app.tab.TabQueries;
import kotlin.jvm.functions.Function1;

import app.tab.ExceptIdBinder;
import kotlin.Unit;
import sqlfunctions.ClearTabsNotifier;
import database.DatabaseProvider;

public final class ClearUnpinnedTabs implements Function1 {
    public final TabRepository repository;
    public final long keepId;

    public ClearUnpinnedTabs(TabRepository tabRepository, long keepId) {
        this.repository = tabRepository;
        this.keepId = keepId;
    }

    @Override
    public final Object invoke(Object obj) {
        DatabaseProvider database = this.repository.database;
        TabQueries queries = database.getTabQueries();
        long keepId;
        // Pinned rows are never deleted, whatever their id. keepId survives even when it is not
        // pinned.
        queries.driver.execute(1775187512, "DELETE FROM tab\nWHERE id != ?\nAND isPinned = 0", 1, new ExceptIdBinder(keepId = this.keepId));
        // Notification follows the delete so observers of the tab queries refresh. updateKeptTab
        // then runs on keepId once the other rows are gone.
        queries.notifyQueries(1775187512, new ClearTabsNotifier(3));
        database.getTabQueries().updateKeptTab(keepId);
        return Unit.INSTANCE;
    }
}
