/*
 * Drives BrowserActivity and its search overlay end to end under Robolectric. setUp empties the
 * shared settings store through its raw SQL driver and resets the regular tab session. start then
 * builds an activity from a VIEW intent, and play fakes a visit. Work is spread over two thread
 * pools and the main looper, so settle waits for both pools to drain and then idles the looper,
 * four times over. waitFor repeats settle with small clock advances until a condition holds. The
 * tests type into the search view, press keys or apply insets, then check the groups, the loaded
 * address and the overlay's visibility.
 */
package ui.search

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.preference.PreferenceManager
import app.cash.sqldelight.db.SqlDriver
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import com.talvelor.browserq.stubs.SuggestServer
import com.talvelor.browserq.tabs.view.BrowserActivity
import database.DatabaseConnection
import executor.ThreadPools
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/**
 * The search overlay as a user meets it, with the suggest server stand-in running. WebView loads
 * nothing here: the tests play the engine's part by calling the clients the app registered.
 */
@RunWith(RobolectricTestRunner::class)
class SearchOverlayTest {
    /**
     * One shared store for every test, which is why setUp deletes its rows first.
     */
    private val db = FallbackSettingsStore.INSTANCE
    private var controller: ActivityController<out BrowserActivity>? = null
    private lateinit var server: SuggestServer

    @Before
    fun setUp() {
        // Reads the connection's public driver field reflectively, so raw DELETE statements can
        // run on it.
        val driver = DatabaseConnection::class.java.getField("driver").get(db.connection) as SqlDriver
        for (table in listOf("tab", "historyEntry", "topSite")) driver.execute(null, "DELETE FROM $table", 0)
        // Bookmarks of type 3 are kept; every other bookmark row is removed.
        driver.execute(null, "DELETE FROM bookmark WHERE type <> 3", 0)
        BrowserEngineHelper.getRegularTabSession().reset()
        server = SuggestServer(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // controller is null only when no activity was started, and then nothing is torn down.
        controller?.pause()?.stop()?.destroy()
        // Work started by the destroy steps finishes before the server closes.
        settle()
        server.close()
    }

    /**
     * Several rounds because a task on the main looper can submit pool work and pool work can post
     * back to the looper; one pass could leave tasks behind.
     */
    private fun settle() = repeat(4) {
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.Serial.EXECUTOR)) {
            // taskCount counts submitted tasks and completedTaskCount finished ones, so this polls
            // every 2 ms until everything submitted so far is done.
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the debounced network suggestions and the layout catch up until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // At most 300 rounds, each moving the looper clock 20 ms, so up to 6 s of looper time (300
        // × 20 ms) plus settle's real waits.
        repeat(300) {
            if (condition()) return
            settle()
            // Advancing the looper clock lets delayed runnables, such as a debounce, come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        // One last check, so a condition that became true in the final round passes; otherwise the
        // test fails with timed out.
        assertTrue("timed out", condition())
    }

    private fun start(url: String, type: Class<out BrowserActivity> = BrowserActivity::class.java): BrowserActivity {
        val app = RuntimeEnvironment.getApplication()
        // setup drives the activity through create, start and resume, with the VIEW intent's
        // address as the page to open.
        controller = Robolectric.buildActivity(type, Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, type)).setup()
        settle()
        return controller!!.get()
    }

    /**
     * Collects the text of visible TextViews depth first; a view that is not VISIBLE hides its
     * whole subtree, since the branch stops there.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The engine loads url in the current tab and finishes it with its title: a visit. */
    private fun BrowserActivity.play(url: String, title: String) {
        val view = webContentAgent.currentWebView()!!
        // Adds url to the back-forward history kept by the WebView shadow before the clients hear
        // of the page.
        shadowOf(view).pushEntryToHistory(url)
        shadowOf(view).webViewClient.onPageStarted(view, url, null)
        shadowOf(view).webChromeClient.onReceivedTitle(view, title)
        shadowOf(view).webViewClient.onPageFinished(view, url)
        settle()
    }

    /**
     * The last address passed to loadUrl on the current tab's WebView.
     */
    private fun BrowserActivity.loadedUrl() = shadowOf(webContentAgent.currentWebView()!!).lastLoadedUrl

    private fun BrowserActivity.tapOmnibar(): SearchController {
        // The overlay opens on a click on the toolbar and progress container, not on a text field.
        findViewById<View>(R.id.toolbar_and_progress).performClick()
        settle()
        return searchAgent
    }

    /**
     * A group's row addresses or words, in the order the group holds them.
     */
    private fun SearchGroup.urls() = items.map { it.suggestion }

    /** Two open tabs with their visits, a bookmark, and the overlay open on the second tab. */
    private fun browseAndOpenSearch(): BrowserActivity {
        val activity = start("https://example.org/")
        activity.play("https://example.org/", "Example Domain")
        // The new-tab button opens a second tab, and the next load and visit go to that tab, so
        // each tab has one visit.
        activity.findViewById<View>(R.id.new_tab_action).performClick()
        settle()
        activity.mModelHolder.loadUrl("https://exhibit.example/")
        settle()
        activity.play("https://exhibit.example/", "Exhibit")
        // The bookmark is added after both visits and is never visited, so it shows only in the
        // bookmarks group.
        db.bookmarkQueries.insert(1, "https://expo.example/", "Expo", false, null)
        return activity
    }

    @Test
    fun typingTwoLettersShowsHistoryBookmarkTabAndEngineRows() {
        val activity = browseAndOpenSearch()
        val search = activity.tapOmnibar()

        // Opened pre-filled with the page's address, over the homepage as its empty state.
        assertEquals(View.VISIBLE, search.searchContainer.visibility)
        // The field starts with the current tab's address, which is the second tab's.
        assertEquals("https://exhibit.example/", search.queryInput.text.toString())
        assertTrue(texts(search.searchContainer).contains("Privacy"))

        search.searchView.setQuery("ex", false)
        // Waits for the overlay to be inflated, the server's completions to arrive and both tabs
        // to be listed.
        waitFor { search.inflated && search.suggestionsGroup.itemCount > 0 && search.openTabsGroup.itemCount == 2 }

        // Compared as a set: both visits match ex, and their order is not checked.
        assertEquals(setOf("https://exhibit.example/", "https://example.org/"), search.historyGroup.urls().toSet())
        assertEquals(listOf("https://expo.example/"), search.bookmarksGroup.urls())
        // Open tabs are listed in tab order, the first tab first.
        assertEquals(listOf("https://example.org/", "https://exhibit.example/"), search.openTabsGroup.urls())
        // The stand-in's completions, four at most; each row offers to edit the text and to ask Perplexity.
        assertEquals(listOf("exact", "example", "except", "excite"), search.suggestionsGroup.urls())
        // The form group holds the typed text itself as its one row.
        assertEquals(listOf("ex"), search.formGroup.urls())
        // The rows in the group order: top sites, history, bookmarks, open tabs, then the words.
        assertTrue(texts(search.searchContainer).containsAll(listOf("Exhibit", "https://expo.example/", "Expo")))
        val list = search.selectionTracker.recyclerView
        // The last rows lie below the visible area; scrolling to the end lays them out so texts()
        // can see them.
        list.scrollToPosition(search.adapter.itemCount - 1)
        waitFor { texts(list).containsAll(listOf("excite", "ex", "Search with Perplexity")) }
    }

    @Test
    fun anEngineRowsActionsEditTheTextOrAskPerplexity() {
        val activity = start("https://example.org/")
        val search = activity.tapOmnibar()
        /** Clicks the action of the engine row with the word, once the row is laid out. */
        fun clickAction(word: String, action: Int) {
            search.searchView.setQuery("ex", false)
            waitFor { search.suggestionsGroup.itemCount == 4 }
            // The row's adapter position is the row count of every group before the completions
            // plus the word's index among them. For example, with 0 top sites, 1 history row, 0
            // bookmarks and 1 tab, the word example at index 1 sits at 0 + 1 + 0 + 1 + 1 = 3.
            val position = search.topSitesGroup.itemCount + search.historyGroup.itemCount + search.bookmarksGroup.itemCount +
                search.openTabsGroup.itemCount + search.suggestionsGroup.urls().indexOf(word)
            search.selectionTracker.recyclerView.scrollToPosition(position)
            // findViewByPosition gives null until the row is laid out after the scroll.
            waitFor { search.selectionTracker.layoutManager.findViewByPosition(position) != null }
            search.selectionTracker.layoutManager.findViewByPosition(position)!!.findViewById<View>(action).performClick()
            settle()
        }

        // The secondary action copies the word into the query and leaves the overlay open.
        clickAction("example", R.id.secondary_action)
        assertEquals("example", search.queryInput.text.toString())
        assertEquals(View.VISIBLE, search.searchContainer.visibility)

        clickAction("except", R.id.tertiary_action)
        // The tertiary action loads the word as the q parameter of the assistant's address and
        // closes the overlay.
        assertEquals("https://www.perplexity.ai/?q=except", activity.loadedUrl())
        assertEquals(View.GONE, search.searchContainer.visibility)
    }

    @Test
    fun downThenEnterOpensTheSelectedRowAndCloses() {
        val activity = browseAndOpenSearch()
        val search = activity.tapOmnibar()
        search.searchView.setQuery("expo", false)
        // Waits for the bookmark row, the typed-text row and an empty completion group, so no rows
        // are still coming when the keys are sent.
        waitFor { search.bookmarksGroup.itemCount == 1 && search.suggestionsGroup.itemCount == 0 && search.formGroup.itemCount == 1 }

        // The bookmark is the first row: no visit, tab or word starts with "expo".
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        // Down moves the selection to row 0, which shows as that row view's selected state.
        waitFor { search.selectionTracker.layoutManager.findViewByPosition(0)?.isSelected == true }
        // Enter opens the selected row's address, not the typed text.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        settle()

        assertEquals("https://expo.example/", activity.loadedUrl())
        assertEquals(View.GONE, search.searchContainer.visibility)

        // Closed, the overlay leaves the arrow keys to the page: no one reports them handled.
        for (code in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP)) {
            // false from dispatchKeyEvent means neither a view nor the activity consumed the key.
            assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)))
        }
    }

    @Test
    fun submittingPlainWordsSearchesWithTheChosenEngineAndCloses() {
        // The engine choice is committed before start, so it is in place when the activity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("search_engine", "bing").commit()
        val activity = start("https://example.org/")
        val search = activity.tapOmnibar()

        // true submits the query at once, without waiting for suggestions.
        search.searchView.setQuery("red apples", true)
        settle()

        // The space in the query is percent-encoded as %20, not +.
        assertEquals("https://www.bing.com/search?q=red%20apples", activity.loadedUrl())
        assertEquals(View.GONE, search.searchContainer.visibility)
    }

    @Test
    fun backOrTheKeyboardHidingClosesTheOverlay() {
        val activity = start("https://example.org/")
        val search = activity.tapOmnibar()
        activity.onBackPressed()
        assertEquals(View.GONE, search.searchContainer.visibility)

        activity.tapOmnibar()
        assertEquals(View.VISIBLE, search.searchContainer.visibility)
        val root = activity.viewHost.root
        val ime = WindowInsetsCompat.Type.ime()
        // The keyboard is first shown with a 300 px bottom inset, so the next insets are a change
        // from shown to hidden; that change closes the overlay.
        ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder().setInsets(ime, Insets.of(0, 0, 0, 300)).setVisible(ime, true).build())
        ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder().setVisible(ime, false).build())
        assertEquals(View.GONE, search.searchContainer.visibility)
    }

    @Test
    fun inIncognitoTheFieldAsksForNoPersonalisedLearning() {
        val flag = EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
        // Masked with the flag, a normal activity's IME options give 0.
        assertEquals(0, start("https://example.org/").tapOmnibar().searchView.imeOptions and flag)
        // The first activity is torn down here and controller cleared, so start can replace it and
        // tearDown destroys only the incognito one.
        controller!!.pause().stop().destroy()
        controller = null

        val incognito = start("https://example.org/", IncognitoBrowserActivity::class.java)
        assertEquals(flag, incognito.tapOmnibar().searchView.imeOptions and flag)
    }
}
