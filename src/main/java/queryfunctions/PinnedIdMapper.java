/*
 * A SQLDelight cursor mapper that reads column 0 with getLong, so the query must put the tab id
 * there.
 */
package queryfunctions;

import app.cash.sqldelight.db.SqlCursor;

import kotlin.jvm.functions.Function1;

/**
 * Reads the id column of a pinned tab.
 */
public final class PinnedIdMapper implements Function1<SqlCursor, Long> {
    public final int kind;

    public PinnedIdMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Long invoke(SqlCursor cursor) {
        return cursor.getLong(0);
    }
}
