/*
 * Immutable row of the topSite table: a URL, its title and its visit count.
 */
package app.history

data class TopSite(
    val id: Long,
    val url: String,
    val title: String,
    val visitCount: Long
) {
    override fun toString(): String {
        return "TopSite(id=$id, url=$url, title=$title, visit_count=$visitCount)"
    }
}
