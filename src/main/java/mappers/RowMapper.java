/*
 * Serves as a SQLDelight row mapper; kind is fixed at construction and picks which getter reads
 * column 0.
 */
package mappers;

import app.cash.sqldelight.db.SqlCursor;

import kotlin.jvm.functions.Function1;

/**
 * Reads a row's first column: kind 6 as a long, kind 8 as bytes.
 */
@SuppressWarnings("rawtypes")
public final class RowMapper implements Function1 {
    public final int kind;

    public RowMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object cursor) {
        switch (kind) {
            case 6: return ((SqlCursor) cursor).getLong(0);
            case 8: return ((SqlCursor) cursor).getBytes(0);
            // Any other kind fails only when a row is read, not at construction.
            default: throw new IllegalArgumentException("Unknown kind=" + kind);
        }
    }
}
