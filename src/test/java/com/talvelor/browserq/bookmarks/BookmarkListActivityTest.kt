/*
 * Drives BookmarkListActivity and EditBookmarkActivity on rows written straight into the shared
 * bookmark store. add and folder build a tree, open starts a list with intent extras, and holders
 * forces a layout so every adapter position has a bound BookmarkViewHolder to read. Because
 * loading and updates arrive asynchronously, every check on the list goes through showing or
 * waitFor. These poll the main looper until the rows match or time runs out. Clicks are checked
 * through the next started activity, the clipboard, or the list refreshing itself.
 */
package com.talvelor.browserq.bookmarks

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tabs2.FallbackSettingsStore
import bookmarks.BookmarkViewHolder
import com.talvelor.browserq.R
import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity
import com.talvelor.browserq.bookmarks.view.BookmarkListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class BookmarkListActivityTest {
    private val queries = FallbackSettingsStore.instance.bookmarkQueries
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Adds a row (type 1 bookmark, 2 folder) at the end of parent; returns its id. */
    private fun add(type: Int, title: String, parent: Long?, url: String? = null, sponsored: Boolean = false): Long {
        // Type 1 is a bookmark and 2 is a folder. The returned id is the parent's last child,
        // which relies on a new row listing last.
        queries.insert(type, url, title, sponsored, parent)
        return queries.selectChildren(parent).executeAsList().last().id
    }

    /** A new folder at the root holding a folder "Sub" (with "child"), "a" and "b". */
    private fun folder(): Long {
        val top = add(2, "Top", null)
        // The inner add runs first, so Sub exists before a and b. The list therefore reads Sub, a,
        // b.
        add(1, "child", add(2, "Sub", top), "https://child.example/")
        add(1, "a", top, "https://a.example/")
        add(1, "b", top, "https://b.example/")
        return top
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 300 rounds, 10 ms apart, which is about three seconds, idling the main looper
        // before each check. It fails with "timed out".
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun open(intent: Intent): BookmarkListActivity =
        Robolectric.buildActivity(BookmarkListActivity::class.java, intent).setup().get()

    private fun open(parent: Long?, incognito: Boolean = false) = open(
        Intent(context, BookmarkListActivity::class.java)
            .putExtra("is_incognito", incognito).putExtra("parent_id", parent).putExtra("title", "Top")
    )

    private fun recycler(activity: BookmarkListActivity) = activity.findViewById<RecyclerView>(R.id.bookmark_recycler)

    private fun holders(activity: BookmarkListActivity): List<BookmarkViewHolder> {
        val recycler = recycler(activity)
        // Measuring and laying out at 1080 by 1920 px makes the RecyclerView bind its rows without
        // a real window. Every row must fit, because a position that is not laid out has no holder
        // and the cast would fail.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it) as BookmarkViewHolder }
    }

    private fun titles(activity: BookmarkListActivity) = holders(activity).map { it.titleView.text.toString() }

    private fun showing(activity: BookmarkListActivity, vararg titles: String) {
        // The titles must match exactly and in order, so extra or missing rows keep it waiting.
        waitFor { titles.toList() == titles(activity) }
    }

    /**
     * Throws if no row has that title, which is why callers wait with showing first.
     */
    private fun row(activity: BookmarkListActivity, title: String) = holders(activity).first { it.titleView.text == title }

    /** Opens the row's overflow menu and clicks one of its items. */
    private fun menuItem(activity: BookmarkListActivity, title: String, item: Int) {
        val holder = row(activity, title)
        holder.overflowMenuButton.performClick()
        // The item is looked up in the popup that the button click opened, not in the activity's
        // view tree.
        holder.overflowMenu.contentView.findViewById<View>(item).performClick()
    }

    @Test
    fun theListShowsAFolderAndTwoBookmarksAndTheFolderOpensItsOwnList() {
        val top = folder()
        val list = open(top)
        showing(list, "Sub", "a", "b")
        assertEquals("Top", list.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        // A folder row hides its URL, while a bookmark row shows its URL.
        assertEquals(View.GONE, row(list, "Sub").urlView.visibility)
        assertEquals("https://a.example/", row(list, "a").urlView.text.toString())

        row(list, "Sub").itemView.performClick()
        // A folder click starts another BookmarkListActivity titled with the folder's name.
        // Opening that intent lists the folder's own child.
        val next = shadowOf(list).nextStartedActivity
        assertEquals(BookmarkListActivity::class.java.name, next.component!!.className)
        assertEquals("Sub", next.getStringExtra("title"))
        showing(open(next), "child")
    }

    @Test
    fun theRootListsFavoritesAndAnEmptyFolderShowsTheEmptyState() {
        val root = open(null)
        // waitFor only until the first row appears, because the root may also hold rows that other
        // tests left behind.
        waitFor { holders(root).isNotEmpty() }
        val favorites = holders(root).first()
        assertEquals("Favorites", favorites.titleView.text.toString())
        // The Favorites row has no overflow button.
        assertEquals(View.GONE, favorites.overflowMenuButton.visibility)

        val empty = open(add(2, "Empty", null))
        // An empty folder shows the empty-state view and hides the RecyclerView.
        waitFor { empty.findViewById<View>(R.id.bookmarks_null_state).visibility == View.VISIBLE }
        assertEquals(View.GONE, recycler(empty).visibility)
    }

    @Test
    fun aClickOnABookmarkStartsTheBrowserWithItsUrl() {
        val top = folder()
        val list = open(top)
        showing(list, "Sub", "a", "b")
        row(list, "b").itemView.performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals("com.talvelor.browserq.tabs.view.BrowserActivity", intent.component!!.className)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://b.example/", intent.dataString)
        // A plain click sends launch_mode 1. The overflow's new-tab item sends 0.
        assertEquals(1, intent.getIntExtra("launch_mode", -1))

        val incognito = open(top, incognito = true)
        showing(incognito, "Sub", "a", "b")
        row(incognito, "b").itemView.performClick()
        // The same row in a list opened with is_incognito true starts the incognito browser
        // activity instead.
        assertEquals("com.talvelor.browserq.incognito.view.IncognitoBrowserActivity",
            shadowOf(incognito).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLongPressOrTheOptionsButtonOpensTheMenuThatCopiesAndOpensInNewTabs() {
        val list = open(folder())
        showing(list, "Sub", "a", "b")
        // A long press opens the same overflow popup as the options button.
        row(list, "b").itemView.performLongClick()
        assertTrue(row(list, "b").overflowMenu.isShowing)

        menuItem(list, "a", R.id.copy_bookmark_overflow_item)
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals("https://a.example/", clipboard.primaryClip!!.getItemAt(0).text.toString())

        menuItem(list, "a", R.id.open_bookmark_new_tab_overflow_item)
        val tab = shadowOf(list).nextStartedActivity
        assertEquals(0, tab.getIntExtra("launch_mode", -1))
        assertEquals("com.talvelor.browserq.tabs.view.BrowserActivity", tab.component!!.className)
        menuItem(list, "a", R.id.open_bookmark_new_incognito_tab_overflow_item)
        assertEquals("com.talvelor.browserq.incognito.view.IncognitoBrowserActivity",
            shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun editingATitleShowsTheNewTitleInTheList() {
        val list = open(folder())
        showing(list, "Sub", "a", "b")
        menuItem(list, "a", R.id.edit_bookmark_overflow_item)
        val editIntent = shadowOf(list).nextStartedActivity
        val edit = Robolectric.buildActivity(EditBookmarkActivity::class.java, editIntent).setup().get()
        // The edit screen fills its inputs asynchronously, so the title is awaited before the URL
        // is read.
        waitFor { edit.views.titleInput.text.toString() == "a" }
        assertEquals("https://a.example/", edit.views.urlInput.text.toString())

        edit.views.titleInput.setText("Renamed")
        // Saving finishes the edit screen. The list, still open, picks up the new title without
        // being reopened.
        edit.onOptionsItemSelected(RoboMenuItem(R.id.save_bookmark))
        assertTrue(edit.isFinishing)
        showing(list, "Sub", "Renamed", "b")
    }

    @Test
    fun deletingFromTheMenuOrTheEditScreenRemovesTheBookmark() {
        val top = folder()
        val list = open(top)
        showing(list, "Sub", "a", "b")
        menuItem(list, "a", R.id.delete_bookmark_overflow_item)
        showing(list, "Sub", "b")

        val b = row(list, "b").bookmark.id
        val edit = Robolectric.buildActivity(EditBookmarkActivity::class.java,
            Intent(context, EditBookmarkActivity::class.java).putExtra("bookmarkId", b)).setup().get()
        edit.onOptionsItemSelected(RoboMenuItem(R.id.delete_bookmark))
        assertTrue(edit.isFinishing)
        showing(list, "Sub")
    }

    @Test
    fun sponsoredRowsAreNotOfferedByTheStandIn() {
        val top = add(2, "Ads", null)
        add(1, "ad", top, "https://ad.example/", sponsored = true)
        add(1, "mine", top, "https://mine.example/")
        // Only "mine" is shown, so the sponsored row in the same folder never reaches the list.
        showing(open(top), "mine")
    }
}
