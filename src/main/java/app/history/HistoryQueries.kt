/*
 * Runs the SQL for the historyEntry table through a SqlDriver: two searches, an insert and a
 * clear. Each search is a Query subclass that runs its statement when executed, binds the search
 * text once per placeholder and maps each row to a HistoryEntry. Both searches subscribe listeners
 * under the "historyEntry" key, and both writers emit that key after changing data, so listening
 * queries are told to re-run.
 */
package app.history

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import database.DatabaseConnection

class HistoryQueries(
    driver: SqlDriver
) : DatabaseConnection(driver) {

    inner class SelectAllEntriesWithQuery<out T : Any>(
        val term: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {

        override fun <R> execute(
            mapper: (SqlCursor) -> QueryResult<R>
        ): QueryResult<R> = this@HistoryQueries.driver.executeQuery(
            -1994723218,
            """
                |SELECT
                |  id,
                |  url,
                |  title,
                |  visitedTimestamp,
                |  epochDay
                |FROM historyEntry
                |WHERE
                |  url LIKE 'https://%' || ? || '%'
                |  OR url LIKE 'http://%' || ? || '%'
                |  OR title LIKE '%' || ? || '%'
                |ORDER BY visitedTimestamp DESC
            """.trimMargin(),
            mapper,
            3
        ) {
            // The same term fills all three placeholders, and the parameter count 3 passed above
            // must match these bindings.
            bindString(0, term)
            bindString(1, term)
            bindString(2, term)
        }

        override fun addListener(listener: Query.Listener) {
            this@HistoryQueries.driver.addListener("historyEntry", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@HistoryQueries.driver.removeListener("historyEntry", listener = listener)
        }

        override fun toString(): String = "HistoryEntry.sq:selectAllEntriesWithQuery"
    }

    /**
     * Same three-way match as the search above, restricted to a single epochDay and again ordered
     * newest first.
     */
    inner class SelectItemsForDayWithQuery<out T : Any>(
        val epochDay: Long,
        val value: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {

        override fun <R> execute(
            mapper: (SqlCursor) -> QueryResult<R>
        ): QueryResult<R> = this@HistoryQueries.driver.executeQuery(
            922740372,
            """
                |SELECT
                |  id,
                |  url,
                |  title,
                |  visitedTimestamp
                |FROM historyEntry
                |WHERE
                |  epochDay = ?
                |  AND (url LIKE 'https://%' || ? || '%'
                |    OR url LIKE 'http://%' || ? || '%'
                |    OR title LIKE '%' || ? || '%')
                |
                |ORDER BY visitedTimestamp DESC
            """.trimMargin(),
            mapper,
            4
        ) {
            bindLong(0, epochDay)
            bindString(1, value)
            bindString(2, value)
            bindString(3, value)
        }

        override fun addListener(listener: Query.Listener) {
            this@HistoryQueries.driver.addListener("historyEntry", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@HistoryQueries.driver.removeListener("historyEntry", listener = listener)
        }

        override fun toString(): String = "HistoryEntry.sq:selectItemsForDayWithQuery"
    }

    /**
     * Each !! turns a NULL column into an exception during mapping, so every row must have all
     * five columns set.
     */
    fun selectAllEntriesWithQuery(term: String): Query<HistoryEntry> = SelectAllEntriesWithQuery(term) { cursor ->
        HistoryEntry(cursor.getLong(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getLong(3)!!, cursor.getLong(4)!!)
    }

    /**
     * The mapper takes epochDay from the argument instead of a column: the statement selects only
     * four columns, and its WHERE clause guarantees every row has this day.
     */
    fun selectItemsForDayWithQuery(epochDay: Long, value: String): Query<HistoryEntry> =
        SelectItemsForDayWithQuery(epochDay, value) { cursor ->
            HistoryEntry(cursor.getLong(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getLong(3)!!, epochDay)
        }

    /**
     * Records one visit; visitedTimestamp is in seconds, epochDay the local day.
     */
    fun insertEntry(url: String, title: String, visitedTimestamp: Long, epochDay: Long) {
        driver.execute(-1371938062, """
            |INSERT INTO historyEntry(url, title, visitedTimestamp, epochDay)
            |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
            bindString(0, url)
            bindString(1, title)
            bindLong(2, visitedTimestamp)
            bindLong(3, epochDay)
        }
        // Emitting "historyEntry" after the insert notifies listeners added by both search
        // queries, so observed results refresh.
        notifyQueries(-1371938062) { emit -> emit("historyEntry") }
    }

    fun deleteAll() {
        driver.execute(-1213212434, "DELETE FROM historyEntry", 0)
        // Removes every row and, like insertEntry, notifies the historyEntry listeners.
        notifyQueries(-1213212434) { emit -> emit("historyEntry") }
    }
}
