/*
 * Binds an update's two parameters: index 0 is the level passed through the tab adapter's encoder,
 * and index 1 is the row id.
 */
package app.tab;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a tab's security level, encoded by the queries' adapter, then its id.
 */
@SuppressWarnings("rawtypes")
public final class SecurityLevelBinder implements Function1 {
    public final TabQueries queries;
    public final int securityLevel;
    public final long id;

    public SecurityLevelBinder(TabQueries queries, int securityLevel, long id) {
        this.queries = queries;
        this.securityLevel = securityLevel;
        this.id = id;
    }

    @Override
    public Object invoke(Object receiver) {
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        // Encoding through the same adapter that InsertTabBinder uses keeps all stored levels in
        // one format.
        statement.bindLong(0, queries.tabAdapter.securityLevelAdapter.encode(securityLevel));
        statement.bindLong(1, id);
        return Unit.INSTANCE;
    }
}
