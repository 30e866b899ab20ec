/*
 * Binds the insert's six parameters at indexes 0 to 5, in the statement's order. The position is
 * always NULL, and the security level is always the adapter's encoding of 0, so every new tab
 * starts at that level.
 */
package app.tab;

import app.cash.sqldelight.db.SqlPreparedStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds a new tab: url, title, no position, security level 0, desktop flag and parent.
 */
@SuppressWarnings("rawtypes")
public final class InsertTabBinder implements Function1 {
    public final String url;
    public final String title;
    public final TabQueries queries;
    public final boolean desktopSite;
    public final Long parentTab;

    public InsertTabBinder(String url, String title, TabQueries queries, boolean desktopSite, Long parentTab) {
        this.url = url;
        this.title = title;
        this.queries = queries;
        this.desktopSite = desktopSite;
        this.parentTab = parentTab;
    }

    @Override
    public Object invoke(Object receiver) {
        SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
        statement.bindString(0, url);
        statement.bindString(1, title);
        // The argument is a null Long, so bindLong stores SQL NULL.
        statement.bindLong(2, null);
        statement.bindLong(3, queries.tabAdapter.securityLevelAdapter.encode(0));
        statement.bindBoolean(4, desktopSite);
        // parentTab may be null, which binds NULL for a tab that has no parent.
        statement.bindLong(5, parentTab);
        return Unit.INSTANCE;
    }
}
