/*
 * Fills a SQLDelight prepared statement with all nine columns of one Tab. The statement arrives as
 * the receiver of invoke, and the binder returns Unit.
 */
package sqlfunctions;

import app.cash.sqldelight.db.SqlPreparedStatement;
import app.tab.Tab;
import app.tab.TabQueries;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds all nine columns of a tab that is written back as it was.
 */
@SuppressWarnings("rawtypes")
public final class TabRecordBinder implements Function1 {
    public final Tab tab;
    public final TabQueries queries;
    public final int kind;

    public TabRecordBinder(Tab tab, TabQueries queries, int kind) {
        this.tab = tab;
        this.queries = queries;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object receiver) {
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        // Indexes 0 through 8 must follow the placeholder order of the statement this binder is
        // given. Reordering them writes values into the wrong columns.
        statement.bindLong(0, tab.id);
        statement.bindString(1, tab.url);
        statement.bindString(2, tab.title);
        statement.bindLong(3, tab.position);
        // securityLevel is not stored as it is: the tab adapter's securityLevelAdapter encodes it
        // to the long bound here.
        statement.bindLong(4, queries.tabAdapter.securityLevelAdapter.encode(tab.securityLevel));
        statement.bindBoolean(5, tab.desktopSite);
        statement.bindLong(6, tab.parentTab);
        statement.bindLong(7, tab.lastShown);
        statement.bindBoolean(8, tab.isPinned);
        return Unit.INSTANCE;
    }
}
