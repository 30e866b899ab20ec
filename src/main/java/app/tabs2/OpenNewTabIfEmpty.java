package app.tabs2;

import com.talvelor.browserq.R;

import core.AppContext;
import r7.r_2;
import storage.DatabaseProvider;

public final class OpenNewTabIfEmpty implements c8.l_2 {
    public final TabRepository repository;
    public final boolean incognito;

    public OpenNewTabIfEmpty(TabRepository tabRepository, boolean incognito) {
        this.repository = tabRepository;
        this.incognito = incognito;
    }

    @Override
    public final Object k(Object obj) {
        m2.j_2 transaction = (m2.j_2) obj;
        TabRepository repository = this.repository;
        DatabaseProvider database = repository.database;
        // An empty table gets a new-tab page, inserted and selected. Its title follows the
        // repository's incognito flag.
        if (((Long) database.getTabQueries().count().c()).longValue() == 0L) {
            repository.insertTabAndSelectItAndReturnId("browserq://newtab",
                    AppContext.get().getResources()
                    .getString(repository.incognito ? R.string.newIncognitoTabTitle
                    : R.string.newTabTitle), this.incognito, null);
        }
        if ((Long) database.getTabQueries().count().c() > 1L) {
            transaction.a();
            throw null;
        }
        return r_2.a;
    }
}
