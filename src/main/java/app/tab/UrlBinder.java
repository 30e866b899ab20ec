/*
 * A binder for a two-placeholder statement: the url goes to index 0 and the id to index 1, so the
 * SQL must name the url before the id.
 */
package app.tab;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a tab's new url, then its id.
 */
@SuppressWarnings("rawtypes")
public final class UrlBinder implements Function1 {
    public final long id;
    public final String url;

    public UrlBinder(long id, String url) {
        this.id = id;
        this.url = url;
    }

    @Override
    public Object invoke(Object receiver) {
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        statement.bindString(0, url);
        statement.bindLong(1, id);
        return Unit.INSTANCE;
    }
}
