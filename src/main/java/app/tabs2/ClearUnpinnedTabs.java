package app.tabs2;

import app.tab.ExceptIdBinder;
import r7.r_2;
import sqlfunctions.ClearTabsNotifier;
import storage.DatabaseProvider;

public final class ClearUnpinnedTabs implements c8.l_2 {
    public final TabRepository repository;
    public final long keepId;

    public ClearUnpinnedTabs(TabRepository tabRepository, long keepId) {
        this.repository = tabRepository;
        this.keepId = keepId;
    }

    @Override
    public final Object k(Object obj) {
        DatabaseProvider database = this.repository.database;
        m2.a_2 queries = database.getTabQueries();
        long keepId;
        // Removes every unpinned tab except keepId. Pinned tabs survive, and keepId survives even
        // if unpinned.
        queries.a.b(1775187512, "DELETE FROM tab\nWHERE id != ?\nAND isPinned = 0", new ExceptIdBinder(keepId = this.keepId));
        queries.h(1775187512, new ClearTabsNotifier(3));
        // The kept tab is updated only after the delete and its notification.
        database.getTabQueries().updateKeptTab(keepId);
        return r_2.a;
    }
}
