/*
 * Checks the favicon table on a fresh SQLite driver made for each test, and checks the clean-up
 * worker on FallbackSettingsStore's shared store. The first test stores an icon by host, then
 * loads it through FavIconLoader from a page address. It then idles the main looper to see each
 * later insert rerun the query and call the listener, until cancel stops that. The second test
 * runs the clean-up worker directly and checks that only the icon whose host has a bookmark
 * survives.
 */
package favicon

import android.os.Looper
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.browser.storage.BrowserDatabase
import app.browser.storage.BrowserDatabaseSchema
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.favicon.FavIconCleanUpWorker
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sqlite.SqliteDriver
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class FavIconStoreTest {
    private val driver = SqliteDriver(BrowserDatabaseSchema, RuntimeEnvironment.getApplication(), null)
    private val db = BrowserDatabase(driver)

    @After
    fun close() = driver.close()

    /**
     * Maps the first column of the host's row to bytes; executeAsOneOrNull gives null when no row
     * exists and throws if more than one does.
     */
    private fun icon(icons: FavIconQueries, host: String) =
        icons.HostQuery(host) { it.getBytes(0)!! }.executeAsOneOrNull()

    @Test
    fun anIconIsStoredAndLoadedByTheHostOfAPageUrl() {
        db.favIconQueries.insert("example.com", byteArrayOf(1, 2, 3), 10, 20, -1)
        assertArrayEquals(byteArrayOf(1, 2, 3), icon(db.favIconQueries, "example.com"))

        var refreshed = 0
        val loader = FavIconLoader(db) { refreshed++ }
        loader.load("https://example.com/some/page")
        assertArrayEquals(byteArrayOf(1, 2, 3), loader.request.executeAsOneOrNull() as ByteArray)
        // A new icon for the host replaces the old one and refreshes the listener again.
        db.favIconQueries.insert("example.com", byteArrayOf(4), 30, 30, -1)
        // The change notification reaches the listener through the main looper, so the looper is
        // idled before counting.
        shadowOf(Looper.getMainLooper()).idle()
        // Two calls: one from load and one from the insert that replaced the icon.
        assertEquals(2, refreshed)
        assertArrayEquals(byteArrayOf(4), loader.request.executeAsOneOrNull() as ByteArray)
        loader.cancel()
        db.favIconQueries.insert("example.com", byteArrayOf(5), 40, 40, -1)
        shadowOf(Looper.getMainLooper()).idle()
        // Still 2: after cancel, the insert no longer reaches the listener.
        assertEquals(2, refreshed)
    }

    @Test
    fun theCleanUpWorkerKeepsOnlyTheIconsOfHostsInUse() {
        // The worker works on this shared store, not on the per-test driver, so the rows must go
        // here.
        val store = FallbackSettingsStore.instance
        store.favIconQueries.insert("used.example", byteArrayOf(1), 1, 1, -1)
        store.favIconQueries.insert("unused.example", byteArrayOf(2), 1, 1, -1)
        store.bookmarkQueries.insert(1, "https://used.example/page", "Used", false, null)
        // The worker reads none of its parameters.
        val params = WorkerParameters::class.java.constructors.single().newInstance(UUID.randomUUID(), Data.EMPTY,
            emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null) as WorkerParameters
        val result = FavIconCleanUpWorker(RuntimeEnvironment.getApplication(), params).doWork()
        assertEquals(ListenableWorker.Result.success(), result)
        assertArrayEquals(byteArrayOf(1), icon(store.favIconQueries, "used.example"))
        // unused.example has no bookmark, so the worker deleted its icon.
        assertNull(icon(store.favIconQueries, "unused.example"))
    }
}
