/*
 * Wraps the tab table's SQL for a SQLDelight driver. The select methods return Query objects that
 * run only when read and listen on the "tab" table. The update methods execute directly, then
 * notify that table so open queries refetch. The three parameterised selects are inner classes so
 * they can use the outer driver and bind their own argument each time they execute. Every full-row
 * select shares one column list, so all of them yield rows in the same nine-column order.
 */
package app.tab

import app.bookmark.data.RowMapper
import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import database.DatabaseConnection

/**
 * The queries of Tab.sq. The active tab is the one row with isActive = 1; setActive moves it.
 */
class TabQueries(
    driver: SqlDriver,
    @JvmField val tabAdapter: Tab.Adapter,
) : DatabaseConnection(driver) {

    /**
     * Rows come back in id order, so the position column plays no part in this ordering.
     */
    fun selectAll(): Query<Tab> = Query(-1585390224, arrayOf("tab"), driver, "Tab.sq", "selectAll", """
        |SELECT $COLUMNS
        |FROM tab
        |ORDER BY id
    """.trimMargin(), RowMapper(TabFactory(), 2, this))

    /**
     * Yields no row when no tab has isActive set.
     */
    fun selectActive(): Query<Tab> = Query(-1204532915, arrayOf("tab"), driver, "Tab.sq", "selectActive", """
        |SELECT $COLUMNS
        |FROM tab
        |WHERE isActive = 1
    """.trimMargin(), RowMapper(TabFactory(), 2, this))

    /**
     * id is the only column selected, so it is read at index 0; the !! throws if that value comes
     * back null.
     */
    fun selectActiveId(): Query<Long> = Query(1431627470, arrayOf("tab"), driver, "Tab.sq", "selectActiveId", """
        |SELECT id
        |FROM tab
        |WHERE isActive = 1
    """.trimMargin()) { cursor -> cursor.getLong(0)!! }

    /**
     * count(*) always yields a row with a number, 0 for an empty table, so the !! holds.
     */
    fun count(): Query<Long> = Query(-1811408233, arrayOf("tab"), driver, "Tab.sq", "count", """
        |SELECT count(*)
        |FROM tab
    """.trimMargin()) { cursor -> cursor.getLong(0)!! }

    /**
     * Makes tab id the only active one and records when it was shown. Run inside a transaction.
     */
    fun setActive(id: Long) {
        // Clearing the old active row comes first. If id then matches no row (say id 99 was
        // already closed), no tab is left active.
        driver.execute(-1008531394, "UPDATE tab SET isActive = 0\nWHERE isActive = 1", 0)
        // strftime('%s', 'now') is the current Unix time in seconds, so lastShown holds seconds,
        // not milliseconds, and it is set only on the row made active.
        driver.execute(1593591291, """
            |UPDATE tab SET isActive = 1, lastShown = strftime('%s', 'now')
            |WHERE id = ?
        """.trimMargin(), 1) {
            bindLong(0, id)
        }
        // Listeners hear one notification after both updates, not one per statement.
        notifyQueries(1593591291) { emit -> emit("tab") }
    }

    /**
     * After the others were closed, the kept tab is the active one.
     */
    fun updateKeptTab(id: Long) {
        // (id = ?) evaluates to 1 for the kept row and 0 for every other, so one statement sets
        // every flag. With ids 1, 2, 3 and id 2 kept, the flags become 0, 1, 0. Unlike setActive,
        // this leaves lastShown unchanged.
        driver.execute(-1398612573, "UPDATE tab SET isActive = (id = ?)", 1) {
            bindLong(0, id)
        }
        notifyQueries(-1398612573) { emit -> emit("tab") }
    }

    fun updatePinned(isPinned: Boolean, id: Long) {
        // Placeholders are bound in SQL order, isPinned at 0 and id at 1. An unknown id updates
        // nothing, but listeners are still notified.
        driver.execute(707125364, "UPDATE tab SET isPinned = ?\nWHERE id = ?", 2) {
            bindBoolean(0, isPinned)
            bindLong(1, id)
        }
        notifyQueries(707125364) { emit -> emit("tab") }
    }

    /**
     * Reads one tab by id. The SQL runs every time the result is read, not when the object is
     * built.
     */
    inner class SelectByIdQuery<out T : Any>(
        val id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-1096569838, "SELECT $COLUMNS\nFROM tab\nWHERE id = ?", mapper, 1) {
                bindLong(0, id)
            }

        /**
         * Listening on the whole tab table means a change to any tab, not just this id, tells
         * holders to read again.
         */
        override fun addListener(listener: Listener) = driver.addListener("tab", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("tab", listener = listener)

        override fun toString(): String = "Tab.sq:selectById"
    }

    /**
     * The url of one tab.
     */
    inner class ByIdQuery<out T : Any>(
        val id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Only the url column is selected, so the mapper must read a string at cursor index 0.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(1220389853, "SELECT url\nFROM tab\nWHERE id = ?", mapper, 1) {
                bindLong(0, id)
            }

        override fun addListener(listener: Listener) = driver.addListener("tab", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("tab", listener = listener)

        override fun toString(): String = "Tab.sq:selectUrlById"
    }

    /**
     * Tabs whose title or url contains the query; a null query matches none.
     */
    inner class SearchTabsQuery<out T : Any>(
        val query: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * The same text is bound to both placeholders, so a tab matches when either its title or
         * its url contains it; for "abc" each pattern becomes %abc%. A % or _ typed into the query
         * acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case by default.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-262357460, """
                |SELECT $COLUMNS
                |FROM tab
                |WHERE title LIKE '%' || ? || '%' OR url LIKE '%' || ? || '%'
                |ORDER BY id
            """.trimMargin(), mapper, 2) {
                bindString(0, query)
                bindString(1, query)
            }

        override fun addListener(listener: Listener) = driver.addListener("tab", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("tab", listener = listener)

        override fun toString(): String = "Tab.sq:search"
    }

    private companion object {
        /**
         * This column order matches TabFactory's parameters one for one, and all three full-row
         * selects use it.
         */
        const val COLUMNS = "id, url, title, position, securityLevel, desktopSite, parentTab, lastShown, isPinned"
    }
}
