package app.history

class TopSiteQueries(
    driver: o2.j_2
) : m2.h_2(driver) {

    /**
     * Matches use the same url and title rules as history. The most visited come first, cut to
     * limit rows.
     */
    inner class QueryTopSites<out T : Any>(
        val term: String,
        val limit: Long,
        mapper: (n2.c_2) -> T
    ) : m2.c_2<T>(mapper) {

        override fun <R> a(
            mapper: (n2.c_2) -> n2.b_2<R>
        ): n2.b_2<R> = this@TopSiteQueries.a.N(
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
            // limit fills the fourth placeholder, the one after LIMIT.
            bindLong(3, limit)
        }

        override fun e(listener: m2.c_2.a_2) {
            this@TopSiteQueries.a.m("topSite", listener = listener)
        }

        override fun f(listener: m2.c_2.a_2) {
            this@TopSiteQueries.a.J("topSite", listener = listener)
        }

        override fun toString(): String = "TopSite.sq:query"
    }

    inner class GetVisitCount<out T : Any>(
        val url: String,
        mapper: (n2.c_2) -> T
    ) : m2.c_2<T>(mapper) {

        /**
         * An exact url comparison with no wildcards. It returns no row when the url is absent.
         */
        override fun <R> a(
            mapper: (n2.c_2) -> n2.b_2<R>
        ): n2.b_2<R> = this@TopSiteQueries.a.N(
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

        /**
         * Listening on topSite makes any change to that table re-run this query.
         */
        override fun e(listener: m2.c_2.a_2) {
            this@TopSiteQueries.a.m("topSite", listener = listener)
        }

        override fun f(listener: m2.c_2.a_2) {
            this@TopSiteQueries.a.J("topSite", listener = listener)
        }

        override fun toString(): String = "TopSite.sq:getVisitCount"
    }
}
