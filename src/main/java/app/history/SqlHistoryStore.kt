/*
 * Records each visit as a history row plus a new or updated top-site row, inside one database
 * transaction so both tables change together.
 */
package app.history

import app.browser.storage.BrowserDatabase
import java.time.Instant
import java.time.ZoneId

/**
 * Records visits in a database's historyEntry and topSite tables.
 */
open class SqlHistoryStore(private val database: BrowserDatabase) : HistoryStore {
    override fun recordVisit(url: String, title: String, visitedMillis: Long) {
        // The day number uses the device's current zone, so one instant can fall on different days
        // in different zones.
        val epochDay = Instant.ofEpochMilli(visitedMillis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()
        database.transaction(false) {
            // Seconds are stored and milliseconds dropped, so 90500 becomes 90.
            database.historyQueries.insertEntry(url, title, visitedMillis / 1000, epochDay)
            val topSites = database.topSiteQueries
            if (topSites.getVisitCount(url).executeAsOneOrNull() == null) {
                topSites.insert(url, title)
            } else {
                topSites.countVisit(url, title)
            }
        }
    }
}
