/*
 * Transaction body behind TabRepository.openNewTabIfEmpty.
 */
package app.tabs2;

import app.cash.sqldelight.TransactionWithoutReturn;
import kotlin.jvm.functions.Function1;

import com.talvelor.browserq.R;

import app.AppContext;
import kotlin.Unit;
import database.DatabaseProvider;

public final class OpenNewTabIfEmpty implements Function1 {
    public final TabRepository repository;
    public final boolean desktopSite;

    public OpenNewTabIfEmpty(TabRepository tabRepository, boolean desktopSite) {
        this.repository = tabRepository;
        this.desktopSite = desktopSite;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is the transaction handle that TabRepository.openNewTabIfEmpty's
        // transaction call supplies.
        TransactionWithoutReturn transaction = (TransactionWithoutReturn) obj;
        TabRepository repository = this.repository;
        DatabaseProvider database = repository.database;
        if (database.getTabQueries().count().executeAsOne() == 0L) {
            repository.insertTabAndSelectItAndReturnId("browserq://newtab",
                    AppContext.get().getResources()
                    .getString(repository.incognito ? R.string.newIncognitoTabTitle
                    : R.string.newTabTitle), this.desktopSite, null);
        }
        // If more than one tab exists after this step, the transaction is rolled back.
        if (database.getTabQueries().count().executeAsOne() > 1L) {
            transaction.rollback();
            throw null;
        }
        return Unit.INSTANCE;
    }
}
