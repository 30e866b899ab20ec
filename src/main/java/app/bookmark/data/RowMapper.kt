/*
 * Maps a cursor row to an object for both bookmark and tab queries, with kind choosing the factory
 * and columns. Kind 1 reads seven columns into BookmarkFactory. Kind 2 reads nine columns into
 * TabFactory, first decoding the tab's security level through the TabQueries adapter. Any other
 * kind throws IllegalArgumentException.
 */
package app.bookmark.data

import app.cash.sqldelight.db.SqlCursor
import app.tab.TabFactory
import app.tab.TabQueries

/**
 * Reads one row through its factory: kind 1 a bookmark row, kind 2 a tab row (queries is then the
 * TabQueries whose adapter decodes the security level).
 */
class RowMapper<T>(
    private val factory: Any,
    private val kind: Int,
    private val queries: Any,
) : (SqlCursor) -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: SqlCursor): T = when (kind) {
        // Column 1 is stored as a long and narrowed to Int. Columns 2, 3 and 5 may be null, and
        // the other columns are asserted non-null.
        1 -> (factory as BookmarkFactory).invoke(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!.toInt(),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getBoolean(4)!!,
            cursor.getLong(5),
            cursor.getLong(6)!!,
        )
        2 -> (factory as TabFactory).invoke(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3),
            (queries as TabQueries).tabAdapter.securityLevelAdapter.decode(cursor.getLong(4)!!),
            cursor.getBoolean(5)!!,
            cursor.getLong(6),
            cursor.getLong(7)!!,
            cursor.getBoolean(8)!!,
        )
        else -> throw IllegalArgumentException("Unknown kind=$kind")
    } as T
}
