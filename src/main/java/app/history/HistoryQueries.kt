package app.history

class HistoryQueries(
    driver: o2.j_2
) : m2.h_2(driver) {

    inner class SelectAllEntriesWithQuery<out T : Any>(
        val term: String,
        mapper: (n2.c_2) -> T
    ) : m2.c_2<T>(mapper) {

        override fun <R> a(
            mapper: (n2.c_2) -> n2.b_2<R>
        ): n2.b_2<R> = this@HistoryQueries.a.N(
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
            // Indices are zero-based and follow the placeholder order. There are three, matching
            // the count passed above.
            bindString(0, term)
            bindString(1, term)
            bindString(2, term)
        }

        /**
         * Listening on historyEntry makes any change to that table re-run this query.
         */
        override fun e(listener: m2.c_2.a_2) {
            this@HistoryQueries.a.m("historyEntry", listener = listener)
        }

        override fun f(listener: m2.c_2.a_2) {
            this@HistoryQueries.a.J("historyEntry", listener = listener)
        }

        override fun toString(): String = "HistoryEntry.sq:selectAllEntriesWithQuery"
    }

    inner class SelectItemsForDayWithQuery<out T : Any>(
        val epochDay: Long,
        val value: String,
        mapper: (n2.c_2) -> T
    ) : m2.c_2<T>(mapper) {

        /**
         * Limits matches to one epochDay. That column is not selected, so the mapper sees only
         * four columns.
         */
        override fun <R> a(
            mapper: (n2.c_2) -> n2.b_2<R>
        ): n2.b_2<R> = this@HistoryQueries.a.N(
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
            // epochDay fills the first placeholder. The search value fills the three after it.
            bindLong(0, epochDay)
            bindString(1, value)
            bindString(2, value)
            bindString(3, value)
        }

        override fun e(listener: m2.c_2.a_2) {
            this@HistoryQueries.a.m("historyEntry", listener = listener)
        }

        override fun f(listener: m2.c_2.a_2) {
            this@HistoryQueries.a.J("historyEntry", listener = listener)
        }

        override fun toString(): String = "HistoryEntry.sq:selectItemsForDayWithQuery"
    }
}
