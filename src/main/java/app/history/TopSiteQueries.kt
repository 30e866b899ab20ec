/*
 * Runs the SQL for the topSite table, which keeps one visit counter per URL, through a SqlDriver.
 * Two Query subclasses read it, a ranked search and a lookup of one URL's count, and both listen
 * under the "topSite" key. Every writer emits that key after running, so observers re-query. A URL
 * is added with count 1 by insert and raised by countVisit, which changes nothing if no row for
 * that URL exists yet.
 */
package app.history

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import database.DatabaseConnection

class TopSiteQueries(
    driver: SqlDriver
) : DatabaseConnection(driver) {

    /**
     * Ranks matches by visit_count, highest first, and returns at most limit rows; term matches
     * anywhere after an http or https scheme in the URL, or anywhere in the title.
     */
    inner class QueryTopSites<out T : Any>(
        val term: String,
        val limit: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {

        override fun <R> execute(
            mapper: (SqlCursor) -> QueryResult<R>
        ): QueryResult<R> = this@TopSiteQueries.driver.executeQuery(
            -360566277,
            """
                |SELECT topSite.id, topSite.url, topSite.title, topSite.visit_count
                |FROM topSite
                |-- TODO: should escape % and _ characters
                |WHERE url LIKE 'https://%' || ? || '%'
                |    OR url LIKE 'http://%' || ? || '%'
                |    OR title LIKE '%' || ? || '%'
                |ORDER BY
                |    visit_count DESC
                |LIMIT ?
            """.trimMargin(),
            mapper,
            4
        ) {
            bindString(0, term)
            bindString(1, term)
            bindString(2, term)
            // limit fills the fourth placeholder, after the three copies of term.
            bindLong(3, limit)
        }

        override fun addListener(listener: Query.Listener) {
            this@TopSiteQueries.driver.addListener("topSite", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@TopSiteQueries.driver.removeListener("topSite", listener = listener)
        }

        override fun toString(): String = "TopSite.sq:query"
    }

    inner class GetVisitCount<out T : Any>(
        val url: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {

        override fun <R> execute(
            mapper: (SqlCursor) -> QueryResult<R>
        ): QueryResult<R> = this@TopSiteQueries.driver.executeQuery(
            -668690259,
            """
                |SELECT visit_count
                |FROM topSite
                |WHERE url = ?
            """.trimMargin(),
            mapper,
            1
        ) {
            bindString(0, url)
        }

        override fun addListener(listener: Query.Listener) {
            this@TopSiteQueries.driver.addListener("topSite", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            this@TopSiteQueries.driver.removeListener("topSite", listener = listener)
        }

        override fun toString(): String = "TopSite.sq:getVisitCount"
    }

    fun query(term: String, limit: Long): Query<TopSite> = QueryTopSites(term, limit) { cursor ->
        TopSite(cursor.getLong(0)!!, cursor.getString(1)!!, cursor.getString(2)!!, cursor.getLong(3)!!)
    }

    /**
     * Yields one Long per row whose url equals url exactly. With no such row the query has no
     * results, and a NULL visit_count fails the !! in the mapper.
     */
    fun getVisitCount(url: String): Query<Long> = GetVisitCount(url) { cursor -> cursor.getLong(0)!! }

    fun insert(url: String, title: String) {
        // A new row starts at visit_count 1, counting the visit that added it.
        driver.execute(1349786183, "INSERT INTO topSite(url, title, visit_count)\nVALUES (?, ?, 1)", 2) {
            bindString(0, url)
            bindString(1, title)
        }
        notifyQueries(1349786183) { emit -> emit("topSite") }
    }

    /**
     * Counts one more visit of url and keeps its latest title.
     */
    fun countVisit(url: String, title: String) {
        // Bind order follows the statement: title first for SET, url second for WHERE. With no row
        // for url the UPDATE touches nothing, so a first visit needs insert instead.
        driver.execute(-1848404961, "UPDATE topSite SET visit_count = visit_count + 1, title = ?\nWHERE url = ?", 2) {
            bindString(0, title)
            bindString(1, url)
        }
        notifyQueries(-1848404961) { emit -> emit("topSite") }
    }

    fun deleteAll() {
        driver.execute(1716069585, "DELETE FROM topSite", 0)
        // Clears all rows and notifies the topSite listeners, like the other writers.
        notifyQueries(1716069585) { emit -> emit("topSite") }
    }
}
