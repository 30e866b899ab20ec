/*
 * Runs the favicon table's statements on the driver: an insert that replaces, a delete, reads of
 * the hosts and of the URLs still in use, and a query for one host's icon. Each write notifies the
 * listeners on favIcon, so Query objects over that table run again.
 */
package favicon

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import database.DatabaseConnection

/**
 * The queries of FavIcon.sq: one icon per host.
 */
class FavIconQueries(
    driver: SqlDriver,
) : DatabaseConnection(driver) {

    /**
     * Stores the icon of a host, replacing the one it had.
     */
    fun insert(host: String, data: ByteArray, createdMillis: Long, accessedMillis: Long, expiresMillis: Long) {
        // OR REPLACE removes any row whose unique key clashes before inserting. The parameter
        // count 5 must match the placeholders. The same identifier goes to notifyQueries below.
        driver.execute(-1118452931, """
            |INSERT OR REPLACE INTO favIcon(host, data, created, accessed, expires)
            |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
            InsertFavIconStatement(host, data, createdMillis, accessedMillis, expiresMillis).invoke(this)
        }
        notifyQueries(-1118452931) { emit -> emit("favIcon") }
    }

    /**
     * Hosts are read with !!, so a NULL host would throw. The query runs again whenever favIcon
     * changes.
     */
    fun selectHosts(): Query<String> = Query(-1393622571, arrayOf("favIcon"), driver, "FavIcon.sq", "selectHosts",
        "SELECT host\nFROM favIcon") { cursor -> cursor.getString(0)!! }

    /**
     * Every url the other tables hold, whose hosts keep their icons.
     */
    fun selectUsedUrls(): Query<String> = Query(1984722305, arrayOf("tab", "bookmark", "historyEntry", "topSite"), driver,
        "FavIcon.sq", "selectUsedUrls", """
            |SELECT url FROM tab
            |UNION SELECT url FROM bookmark WHERE url IS NOT NULL
            |UNION SELECT url FROM historyEntry
            |UNION SELECT url FROM topSite
        """.trimMargin()) { cursor -> cursor.getString(0)!! }

    fun deleteByHost(host: String) {
        driver.execute(406330516, "DELETE FROM favIcon\nWHERE host = ?", 1) {
            bindString(0, host)
        }
        // The notice comes after the delete, so listeners that re-read find the row gone.
        notifyQueries(406330516) { emit -> emit("favIcon") }
    }

    /**
     * As an inner class it uses the enclosing driver and listens only on favIcon. A null host
     * matches no row, since "= NULL" is never true in SQL.
     */
    inner class HostQuery<out T : Any>(
        val host: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-1534311380, "SELECT data\nFROM favIcon\nWHERE host = ?", mapper, 1) {
                bindString(0, host)
            }

        override fun addListener(listener: Listener) = driver.addListener("favIcon", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("favIcon", listener = listener)

        override fun toString(): String = "FavIcon.sq:selectByHost"
    }
}
