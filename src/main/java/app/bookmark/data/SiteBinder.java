/*
 * A binder for a three-parameter update: url at index 0, title at 1 and id at 2. The statement's
 * placeholders must appear in that order.
 */
package app.bookmark.data;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a bookmark's new url and title, then its id.
 */
@SuppressWarnings("rawtypes")
public final class SiteBinder implements Function1 {
    public final long id;
    public final String url;
    public final String title;

    public SiteBinder(long id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    @Override
    public Object invoke(Object receiver) {
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        statement.bindString(0, url);
        statement.bindString(1, title);
        statement.bindLong(2, id);
        return Unit.INSTANCE;
    }
}
