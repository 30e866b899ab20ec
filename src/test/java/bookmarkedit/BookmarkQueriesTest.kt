/*
 * Runs bookmark queries and the edit screen's helpers against the shared bookmark store. folder
 * adds a folder at the root and fills it with rows, and children reads titles back in stored
 * order. The tests cover update and delete through UpdateBookmarkCallable and EntryCallable, the
 * cascade when a folder is deleted, sponsored rows refusing changes, and BookmarkLiveData emitting
 * again after an update.
 */
package bookmarkedit

import android.os.Looper
import app.bookmark.data.Bookmark
import app.tabs2.FallbackSettingsStore
import bookmarks.EntryCallable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarkQueriesTest {
    private val queries = FallbackSettingsStore.instance.bookmarkQueries

    /** A new folder at the root with the given rows (type to url) in it; returns its id. */
    private fun folder(vararg rows: Pair<Int, String>, sponsored: Boolean = false): Long {
        // Type 2 is a folder. Its id is taken as the root's last child, so this relies on a new
        // root row listing last.
        queries.insert(2, null, "Folder", false, null)
        val id = queries.selectChildren(null).executeAsList().last().id
        rows.forEach { (type, url) -> queries.insert(type, url, url.substringAfter("//"), sponsored, id) }
        return id
    }

    private fun children(id: Long) = queries.selectChildren(id).executeAsList().map { it.title }

    @Test
    fun aBookmarkIsAddedUpdatedListedAndDeleted() {
        val folder = folder(1 to "https://a.example", 1 to "https://b.example")
        assertEquals(listOf("a.example", "b.example"), children(folder))
        val a = queries.selectFirstByUrl("https://a.example").executeAsOne()

        // Changes both URL and title. The folder keeps the row in its place, now titled "C".
        UpdateBookmarkCallable(a.id, "https://c.example", "C").call()
        assertEquals(listOf("C", "b.example"), children(folder))
        assertEquals("https://c.example", queries.getById(a.id)!!.url)

        EntryCallable(queries.getById(a.id)).call()
        assertEquals(listOf("b.example"), children(folder))
    }

    @Test
    fun theRootStartsWithFavoritesAndAFolderTakesItsRowsWithIt() {
        // The first row at the root has type 3 before the test adds anything.
        assertEquals(3, queries.selectChildren(null).executeAsList().first().type)
        val folder = folder(1 to "https://in.example")
        // Deleting the folder also removes the bookmark inside it, so its URL is no longer found.
        queries.delete(folder)
        assertNull(queries.selectFirstByUrl("https://in.example").executeAsOneOrNull())
    }

    @Test
    fun sponsoredRowsAreNeitherUpdatedNorDeleted() {
        val folder = folder(1 to "https://ad.example", sponsored = true)
        val ad = queries.selectFirstByUrl("https://ad.example").executeAsOne()
        assertEquals(true, ad.isSponsored)
        // Both the update result and the delete count are 0, so no row changed. The folder still
        // lists the ad under its original title.
        assertEquals(0L, UpdateBookmarkCallable(ad.id, "https://x.example", "X").call().value)
        assertEquals(0L, queries.delete(ad.id))
        assertEquals(listOf("ad.example"), children(folder))
    }

    @Test
    fun theEditScreensLiveDataFollowsTheRow() {
        queries.insert(1, "https://live.example", "Live", false, null)
        val id = queries.selectFirstByUrl("https://live.example").executeAsOne().id
        val seen = mutableListOf<Bookmark?>()
        BookmarkLiveData(id).observeForever { seen += it }
        // Polls up to 200 times, 10 ms apart, because the first value arrives only after work off
        // the main thread. The loop stops as soon as one value has been seen.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (seen.isNotEmpty()) break
            Thread.sleep(10)
        }
        UpdateBookmarkCallable(id, "https://live.example", "Renamed").call()
        // One idle is expected to deliver the renamed row, so seen holds exactly the first and the
        // updated value.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Live", "Renamed"), seen.map { it!!.title })
    }
}
