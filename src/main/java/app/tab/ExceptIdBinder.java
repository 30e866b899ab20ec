/*
 * Binds keepId as the statement's single parameter at index 0; the statement is handed in as the
 * receiver, and the Unit result carries no value.
 */
package app.tab;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds the id of the tab that is kept.
 */
@SuppressWarnings("rawtypes")
public final class ExceptIdBinder implements Function1 {
    public final long keepId;

    public ExceptIdBinder(long keepId) {
        this.keepId = keepId;
    }

    @Override
    public Object invoke(Object receiver) {
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        statement.bindLong(0, keepId);
        return Unit.INSTANCE;
    }
}
