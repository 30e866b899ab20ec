/*
 * Tests that the old-history clean-up worker deletes visits older than the period stored in
 * preferences. Each run starts from an empty table and adds visits made 8, 6 and 0 days ago. It
 * then stores the period, runs the worker to success and returns the remaining URLs. "week" drops
 * only the 8-day visit, while a missing value or "manually" keeps all three.
 */
package com.talvelor.browserq.history.cleanup

import androidx.work.ListenableWorker.Result
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.work.WorkerRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.Prefs
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OldHistoryCleanUpWorkerTest {
    private val history = FallbackSettingsStore.instance.historyQueries

    private fun visitsAfter(period: String?): List<String> {
        history.deleteAll()
        // Visit times are stored in epoch seconds, not milliseconds.
        val now = System.currentTimeMillis() / 1000
        for ((url, daysAgo) in listOf("https://old.example/" to 8L, "https://recent.example/" to 6L, "https://now.example/" to 0L)) {
            history.insertEntry(url, url, now - TimeUnit.DAYS.toSeconds(daysAgo), 0)
        }
        // commit writes synchronously, so the worker reads the new value. A null value removes the
        // key, which tests the default.
        Prefs.getPreferences().edit().putString("history_cleanup", period).commit()
        assertEquals(Result.success(), WorkerRunner.run(OldHistoryCleanUpWorker::class.java))
        // The empty query matches every entry. Sorting makes the comparison independent of row
        // order.
        return history.selectAllEntriesWithQuery("").executeAsList().map { it.url }.sorted()
    }

    @Test
    fun aWeeksPeriodRemovesOnlyTheOlderVisits() {
        assertEquals(listOf("https://now.example/", "https://recent.example/"), visitsAfter("week"))
    }

    @Test
    fun manualCleanUpIsTheDefaultAndRemovesNothing() {
        assertEquals(3, visitsAfter(null).size)
        assertEquals(3, visitsAfter("manually").size)
    }
}
