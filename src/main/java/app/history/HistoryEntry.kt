/*
 * Immutable row of the historyEntry table: one visit with its URL, title, visit time and day
 * number, printed field by field.
 */
package app.history

data class HistoryEntry(
    val id: Long,
    val url: String,
    val title: String,
    val visitedTimestamp: Long,
    val epochDay: Long
) {
    override fun toString(): String {
        return "HistoryEntry(id=$id, url=$url, title=$title, visitedTimestamp=$visitedTimestamp, epochDay=$epochDay)"
    }
}
