/*
 * Records visits through SqlHistoryStore and reads them back with the generated history and
 * top-site queries, checking per-day lists, search, visit counts and clearing. Each test builds a
 * fresh BrowserDatabase on a SqliteDriver over the schema, and the driver is closed afterwards.
 * The last test works on FallbackSettingsStore and DefaultSettingsStore instead. The normal store
 * writes to the first and InMemoryHistoryStore to the second.
 */
package app.history

import app.browser.storage.BrowserDatabase
import app.browser.storage.BrowserDatabaseSchema
import app.tabs2.DefaultSettingsStore
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.engine.BrowsingDataCleaner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sqlite.SqliteDriver
import work.InMemoryHistoryStore
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class HistoryQueriesTest {
    private val driver = SqliteDriver(BrowserDatabaseSchema, RuntimeEnvironment.getApplication(), null)
    private val db = BrowserDatabase(driver)
    private val day1 = LocalDate.of(2024, 5, 1)
    private val day2 = day1.plusDays(1)

    @After
    fun close() = driver.close()

    /**
     * Converts a local day and hour to epoch milliseconds in the system zone, so a visit at 20:00
     * falls on that local day whatever the zone.
     */
    private fun at(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun urls(query: app.cash.sqldelight.Query<HistoryEntry>) = query.executeAsList().map { it.url }

    @Test
    fun visitsOnTwoDaysAreReadBackByDayAndBySearch() {
        val store = SqlHistoryStore(db)
        store.recordVisit("https://news.example/a", "Morning news", at(day1, 9))
        store.recordVisit("https://shop.example/", "Shop", at(day1, 18))
        store.recordVisit("https://news.example/b", "Evening news", at(day2, 20))
        val history = db.historyQueries

        // Within a day the newest visit comes first, the 18:00 visit before the 9:00 one; an empty
        // query matches every entry.
        assertEquals(listOf("https://shop.example/", "https://news.example/a"),
            urls(history.selectItemsForDayWithQuery(day1.toEpochDay(), "")))
        assertEquals(listOf("https://news.example/b"), urls(history.selectItemsForDayWithQuery(day2.toEpochDay(), "")))
        // The query narrows the day: only one of day1's two visits matches news.
        assertEquals(listOf("https://news.example/a"), urls(history.selectItemsForDayWithQuery(day1.toEpochDay(), "news")))
        // The search matches titles and the url after its scheme, newest first, over every day.
        assertEquals(listOf("https://news.example/b", "https://news.example/a"), urls(history.selectAllEntriesWithQuery("news")))
        // A partial word is enough to match.
        assertEquals(listOf("https://shop.example/"), urls(history.selectAllEntriesWithQuery("Sho")))
        // Stored timestamps are in seconds: the recorded milliseconds divided by 1000.
        assertEquals(at(day2, 20) / 1000, history.selectAllEntriesWithQuery("Evening").executeAsOne().visitedTimestamp)
    }

    @Test
    fun topSitesCountVisitsAndKeepTheLatestTitle() {
        val store = SqlHistoryStore(db)
        store.recordVisit("https://a.example/", "A", at(day1, 9))
        store.recordVisit("https://a.example/", "A again", at(day2, 9))
        store.recordVisit("https://b.example/", "B", at(day2, 10))
        val topSites = db.topSiteQueries
        // Two visits to the same URL count as 2.
        assertEquals(2L, topSites.getVisitCount("https://a.example/").executeAsOne())
        // The site carries its latest title, A again, and ranks above B by visit count; the second
        // argument caps the rows, so a limit of 1 gives one row.
        assertEquals(listOf("A again" to 2L, "B" to 1L), topSites.query("example", 5).executeAsList().map { it.title to it.visitCount })
        assertEquals(1, topSites.query("example", 1).executeAsList().size)
    }

    @Test
    fun clearingHistoryEmptiesTheStoredHistoryAndTheIncognitoOneStaysInMemory() {
        InMemoryHistoryStore().recordVisit("https://private.example/", "Private", at(day1, 9))
        SqlHistoryStore(FallbackSettingsStore.instance).recordVisit("https://kept.example/", "Kept", at(day1, 9))
        val stored = FallbackSettingsStore.instance.historyQueries
        // Each store writes to its own database: the stored query sees only the normal visit.
        assertEquals(listOf("https://kept.example/"), urls(stored.selectAllEntriesWithQuery("example")))
        assertEquals(listOf("https://private.example/"),
            urls(DefaultSettingsStore.INSTANCE.historyQueries.selectAllEntriesWithQuery("private")))

        // ClearOptions(true, false, false) is enough to empty both the history entries and the
        // top-site counts of the stored database.
        BrowsingDataCleaner.clearBrowsingData(BrowsingDataCleaner.ClearOptions(true, false, false))
        assertEquals(emptyList<String>(), urls(stored.selectAllEntriesWithQuery("")))
        // executeAsOneOrNull gives null, so the visit-count row is gone too.
        assertEquals(null, FallbackSettingsStore.instance.topSiteQueries.getVisitCount("https://kept.example/").executeAsOneOrNull())
    }
}
