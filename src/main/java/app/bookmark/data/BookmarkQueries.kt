/*
 * Holds the SQLDelight queries for the bookmark table, built on DatabaseConnection with the shared
 * driver. Read methods return Query objects that rerun their SQL on execute and register listeners
 * on the bookmark table, so observers refresh when it changes. Full rows pass through RowMapper
 * kind 1 into BookmarkFactory. Write methods run their statement on the driver, then notify the
 * bookmark table under the same statement identifier passed to execute.
 */
package app.bookmark.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import database.DatabaseConnection

/**
 * The queries of Bookmark.sq. Sponsored rows are neither updated nor deleted.
 */
class BookmarkQueries(
    driver: SqlDriver,
) : DatabaseConnection(driver) {

    /**
     * Returns null when no row has the id. The id is the primary key, so at most one row matches.
     */
    fun getById(id: Long): Bookmark? = BookmarkByIdQuery(id, RowMapper<Bookmark>(BookmarkFactory(), 1, this)).executeAsOneOrNull()

    /**
     * The rows of one folder in their order; a null parent gives the root.
     */
    fun selectChildren(parent: Long?): Query<Bookmark> = ChildrenQuery(parent, RowMapper(BookmarkFactory(), 1, this))

    /**
     * Only the oldest matching row, the lowest id, is returned. The lambda reads id and
     * isSponsored, which are both NOT NULL in the schema, hence the non-null assertions.
     */
    fun selectFirstByUrl(url: String): Query<FirstBookmarkIdRow> = FirstByUrlQuery(url) { cursor ->
        FirstBookmarkIdRow(cursor.getLong(0)!!, cursor.getBoolean(1)!!)
    }

    /**
     * The rows of the favorites folder (the type-3 row at the root) in their order.
     */
    fun selectFavorites(): Query<Bookmark> = Query(-1137640561, arrayOf("bookmark"), driver, "Bookmark.sq", "selectFavorites", """
        |SELECT $COLUMNS
        |FROM bookmark
        |WHERE parent = (SELECT id FROM bookmark WHERE type = 3 AND parent IS NULL ORDER BY id LIMIT 1)
        |ORDER BY position, id
    """.trimMargin(), RowMapper(BookmarkFactory(), 1, this))

    /**
     * The bookmarks (not folders) whose url or title holds the text, for the search overlay.
     */
    fun search(text: String): Query<Bookmark> = SearchQuery(text, RowMapper(BookmarkFactory(), 1, this))

    /**
     * Adds a row at the end of its folder.
     */
    fun insert(type: Int, url: String?, title: String?, isSponsored: Boolean, parent: Long?) {
        // The new position is the count of rows already under the same parent, so a folder's
        // children get 0, 1, 2 in insert order. parent is bound twice, once for the column and
        // once for the subquery, and IS lets a null parent match root rows.
        driver.execute(-1440271302, """
            |INSERT INTO bookmark(type, url, title, isSponsored, parent, position)
            |VALUES (?, ?, ?, ?, ?, (SELECT count(*) FROM bookmark WHERE parent IS ?))
        """.trimMargin(), 6) {
            bindLong(0, type.toLong())
            bindString(1, url)
            bindString(2, title)
            bindBoolean(3, isSponsored)
            bindLong(4, parent)
            bindLong(5, parent)
        }
        // Tells bookmark-table listeners, such as running selectChildren or selectFavorites
        // queries, to rerun.
        notifyQueries(-1440271302) { emit -> emit("bookmark") }
    }

    /**
     * Deletes a row that is not sponsored; a folder takes its contents with it.
     */
    fun delete(id: Long): Long {
        // Returns the affected row count. Because id is unique, that is 1 or 0, with 0 when the id
        // is missing or the row is sponsored.
        val deleted = driver.execute(-1896317580, "DELETE FROM bookmark\nWHERE id = ? AND isSponsored = 0", 1) {
            bindLong(0, id)
        }.value
        // The notification goes out even when nothing was deleted.
        notifyQueries(-1896317580) { emit -> emit("bookmark") }
        return deleted
    }

    /**
     * Each query class keeps its arguments and rebinds them on every execute, so a rerun triggered
     * by a listener uses the same parameters.
     */
    inner class BookmarkByIdQuery<out T : Any>(
        val id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(1127487342, "SELECT $COLUMNS\nFROM bookmark\nWHERE id = ?", mapper, 1) {
                bindLong(0, id)
            }

        override fun addListener(listener: Listener) = driver.addListener("bookmark", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("bookmark", listener = listener)

        override fun toString(): String = "Bookmark.sq:selectById"
    }

    private inner class ChildrenQuery<out T : Any>(
        val parent: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-1642458551, "SELECT $COLUMNS\nFROM bookmark\nWHERE parent IS ?\nORDER BY position, id", mapper, 1) {
                bindLong(0, parent)
            }

        override fun addListener(listener: Listener) = driver.addListener("bookmark", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("bookmark", listener = listener)

        override fun toString(): String = "Bookmark.sq:selectChildren"
    }

    private inner class FirstByUrlQuery<out T : Any>(
        val url: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-330530727, "SELECT id, isSponsored\nFROM bookmark\nWHERE url = ?\nORDER BY id\nLIMIT 1", mapper, 1) {
                bindString(0, url)
            }

        override fun addListener(listener: Listener) = driver.addListener("bookmark", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("bookmark", listener = listener)

        override fun toString(): String = "Bookmark.sq:selectFirstByUrl"
    }

    private inner class SearchQuery<out T : Any>(
        val text: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(1839702114, "SELECT $COLUMNS\nFROM bookmark\nWHERE type = 1 AND (url LIKE '%' || ? || '%' OR title LIKE '%' || ? || '%')\nORDER BY id", mapper, 2) {
                bindString(0, text)
                bindString(1, text)
            }

        override fun addListener(listener: Listener) = driver.addListener("bookmark", listener = listener)

        override fun removeListener(listener: Listener) = driver.removeListener("bookmark", listener = listener)

        override fun toString(): String = "Bookmark.sq:search"
    }

    private companion object {
        /**
         * This order must match RowMapper's reads of columns 0 to 6 and the Bookmark constructor's
         * parameter order.
         */
        const val COLUMNS = "id, type, url, title, isSponsored, parent, position"
    }
}
