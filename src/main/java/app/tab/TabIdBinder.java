/*
 * A statement binder that puts one tab id at parameter index 0 and returns Unit, so Kotlin code
 * can pass it as the binder lambda of any single-placeholder statement.
 */
package app.tab;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a tab id to the statement's only parameter.
 */
@SuppressWarnings("rawtypes")
public final class TabIdBinder implements Function1 {
    public final int kind;
    public final long id;

    public TabIdBinder(int kind, long id) {
        this.kind = kind;
        this.id = id;
    }

    @Override
    public Object invoke(Object receiver) {
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        statement.bindLong(0, id);
        return Unit.INSTANCE;
    }
}
