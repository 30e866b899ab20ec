/*
 * Binds one long at index 0 of the SQLDelight statement it is invoked on and returns Unit, as a
 * one-parameter binder callback.
 */
package app.history;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds one long to the statement's only parameter.
 */
@SuppressWarnings("rawtypes")
public final class BindEpochDay implements Function1 {
    public final long value;

    public BindEpochDay(long value) {
        this.value = value;
    }

    @Override
    public Object invoke(Object receiver) {
        // A receiver that is not a SqlPreparedStatement throws ClassCastException.
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        statement.bindLong(0, value);
        return Unit.INSTANCE;
    }
}
