/*
 * Runs BrowserActivity under Robolectric against the process-wide database and tab session, which
 * emptyStore wipes before every test and close tears down after. The shadow WebView loads nothing,
 * so through play each test acts as the engine: it calls the WebViewClient and WebChromeClient the
 * app registered. It then checks the omnibar text, the tab count, the shadow's loaded URL and
 * back/forward counters, and the database. settle is the sync point. The app's work crosses two
 * background executors and the main looper, so every step that posts work must be followed by
 * settle before its effect is asserted.
 */
package com.talvelor.browserq.tabs.view

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import app.download2.BrowserScreen
import androidx.preference.PreferenceManager
import app.cash.sqldelight.db.SqlDriver
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.settings.HomepageSettingsFragment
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
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.ThreadPoolExecutor

/**
 * The browser as a user meets it. WebView loads nothing here: the tests play the engine's part by
 * calling the clients the app registered.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {
    /**
     * The store's one instance; rows inserted or read here are the same ones the activity uses.
     */
    private val db = FallbackSettingsStore.INSTANCE
    /**
     * The controller of the current test's activity; it stays null until start, and close,
     * recreate and newIntent all go through it.
     */
    private var controller: ActivityController<BrowserActivity>? = null

    /**
     * Runs before every test. It empties tabs, history and top sites, and every bookmark except
     * rows of type 3, then resets the regular tab session so the first activity's tab is counted
     * alone.
     */
    @Before
    fun emptyStore() {
        // The database and the tab session live as long as the process, which spans the tests.
        val driver = DatabaseConnection::class.java.getField("driver").get(db.connection) as SqlDriver
        for (table in listOf("tab", "historyEntry", "topSite")) driver.execute(null, "DELETE FROM $table", 0)
        // Rows of type 3 are kept because the favorite tests look that row up with single(): if
        // none or two were left, single() would throw.
        driver.execute(null, "DELETE FROM bookmark WHERE type <> 3", 0)
        BrowserEngineHelper.getRegularTabSession().reset()
    }

    /**
     * Takes the activity through pause, stop and destroy in lifecycle order, then settles, so any
     * work it queued is finished before the next test empties the store.
     */
    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        settle()
    }

    /**
     * Each round waits until both pools have run everything submitted and then drains the main
     * looper. There are four rounds because a task on a pool can post to the main thread, which
     * can in turn queue work on a pool. For example, a chain of pool, main, pool, main needs two
     * rounds, and a chain longer than four hops would not be waited for.
     */
    private fun settle() = repeat(4) {
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.Serial.EXECUTOR)) {
            // taskCount counts tasks submitted and completedTaskCount tasks finished, so the loop
            // polls every 2 ms while anything is queued or running.
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A null url sends ACTION_MAIN, which the tests expect to show the new tab page; any other url
     * sends ACTION_VIEW with that URI.
     */
    private fun start(url: String? = null): BrowserActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = if (url == null) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        controller = Robolectric.buildActivity(BrowserActivity::class.java, intent.setClass(app, BrowserActivity::class.java)).setup()
        settle()
        return controller!!.get()
    }

    /**
     * Unlike a plain tree walk, this skips any view that is not VISIBLE along with its whole
     * subtree, so text in hidden parts cannot satisfy a contains check.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The omnibar shows the page title once one is received; for example, after play with "Example
     * Domain" it reads the title and not the URL.
     */
    private fun BrowserActivity.omnibar() = findViewById<TextView>(R.id.url).text.toString()
    /**
     * The tab switcher must hold exactly one visible text, the count, or single() throws.
     */
    private fun BrowserActivity.tabCount() = texts(findViewById(R.id.tab_switcher_action)).single()
    /**
     * Throws if the agent has no current WebView.
     */
    private fun BrowserActivity.webView() = webContentAgent.currentWebView()!!

    /** The engine loads url in the current tab: history (unless moving in it), started, title, finished. */
    private fun BrowserActivity.play(url: String, title: String, newEntry: Boolean = true) {
        val view = webView()
        // The shadow's history list is what goBack and goForward move through. A back or forward
        // move reuses an existing entry, so pushing another one there would leave an extra entry
        // in the list.
        if (newEntry) shadowOf(view).pushEntryToHistory(url)
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, url, null)
        shadowOf(view).webChromeClient.onReceivedTitle(view, title)
        client.onPageFinished(view, url)
        // The settle lets the history write and the omnibar update finish.
        settle()
    }

    /**
     * A favorite is added before the activity starts. Started with no URL, the activity shows an
     * empty omnibar, keeps the web content hidden, and shows the favorite's title and "Edit
     * homepage" with one tab. Its edit button opens settings straight at HomepageSettingsFragment
     * through the settings_fragment extra.
     */
    @Test
    fun startsOnTheNewTabPageWithItsFavorites() {
        val queries = db.bookmarkQueries
        val folder = queries.selectChildren(null).executeAsList().single { it.type == 3 }.id
        queries.insert(1, "https://news.example/", "News", false, folder)

        val activity = start()

        assertEquals("", activity.omnibar())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.web_content_container).visibility)
        assertTrue(texts(activity.window.decorView).containsAll(listOf("News", "Edit homepage")))
        assertEquals("1", activity.tabCount())

        activity.findViewById<View>(R.id.edit_homepage).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(HomepageSettingsFragment::class.java.name, settings.getStringExtra("settings_fragment"))
    }

    /**
     * The favorite's options popup opens it in a new tab while the view stays on the new tab page,
     * with two tabs and an empty omnibar. The snackbar's "Show tab" action then switches to that
     * tab, which loads the favorite's URL.
     */
    @Test
    fun aFavoriteOpensInANewTabBehindAndTheSnackbarShowsIt() {
        val queries = db.bookmarkQueries
        val folder = queries.selectChildren(null).executeAsList().single { it.type == 3 }.id
        queries.insert(1, "https://news.example/", "News", false, folder)
        val activity = start()

        activity.findViewById<View>(R.id.options).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<View>(R.id.open_bookmark_new_tab_overflow_item).performClick()
        BrowserScreen.waitFor { "Opened in new tab" in texts(activity.window.decorView) }
        // Both values are compared as one pair, so a failure shows the tab count and the omnibar
        // together.
        assertEquals("2" to "", activity.tabCount() to activity.omnibar())

        BrowserScreen.find<Button>(activity.window.decorView) { it.text == "Show tab" }.performClick()
        BrowserScreen.waitFor { activity.omnibar() == "News" }
        assertEquals("https://news.example/", shadowOf(activity.webView()).lastLoadedUrl)
    }

    /**
     * The URL shows in the omnibar as soon as the intent is handled, before any page event. After
     * the load is played, the title replaces it and single() demands exactly one history entry
     * with that URL and title.
     */
    @Test
    fun aUrlShowsInTheOmnibarInOneTabAndAFinishedPageGoesToHistory() {
        val activity = start("https://example.org/")
        assertEquals("https://example.org/", activity.omnibar())
        assertEquals("1", activity.tabCount())
        assertEquals("https://example.org/", shadowOf(activity.webView()).lastLoadedUrl)

        activity.play("https://example.org/", "Example Domain")

        assertEquals("Example Domain", activity.omnibar())
        val visit = db.historyQueries.selectAllEntriesWithQuery("example.org").executeAsList().single()
        assertEquals("https://example.org/" to "Example Domain", visit.url to visit.title)
    }

    /**
     * Back pressing maps to WebView.goBack and the forward media key to goForward, each called
     * exactly once. After each move the test replays the load without a new entry, just as the
     * engine reports a page reached through history.
     */
    @Test
    fun backAndForwardMoveBetweenTwoLoadedPages() {
        val activity = start("https://a.example/")
        activity.play("https://a.example/", "A")
        activity.mModelHolder.loadUrl("https://b.example/")
        settle()
        activity.play("https://b.example/", "B")
        assertEquals("B", activity.omnibar())

        activity.onBackPressed()
        activity.play("https://a.example/", "A", newEntry = false)
        assertEquals("A", activity.omnibar())

        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FORWARD))
        activity.play("https://b.example/", "B", newEntry = false)
        assertEquals("B", activity.omnibar())
        val shadow = shadowOf(activity.webView())
        assertEquals(listOf(1, 1), listOf(shadow.goBackInvocations, shadow.goForwardInvocations))
    }

    /**
     * The new tab button adds a blank tab. Then a touch drag across the button's parent bar, from
     * x 20 to x 300 at y 10, must switch back to the first tab.
     */
    @Test
    fun theNewTabButtonAddsATabAndASwipeAcrossTheBarGoesBackToTheFirst() {
        val activity = start("https://example.org/")
        activity.findViewById<View>(R.id.new_tab_action).performClick()
        settle()
        assertEquals("2", activity.tabCount())
        assertEquals("", activity.omnibar())

        val bar = activity.findViewById<View>(R.id.new_tab_action).parent as View
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both
            // times are 0 here.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        }
        settle()
        assertEquals("https://example.org/", activity.omnibar())
    }

    /**
     * After recreate, controller.get() returns the new instance. It must still have one tab with
     * the same title, and its fresh WebView must have been told to load the page's URL again.
     */
    @Test
    fun aRecreatedScreenKeepsItsTabAndShowsThePageAgain() {
        start("https://example.org/").play("https://example.org/", "Example Domain")
        controller!!.recreate()
        settle()
        val again = controller!!.get()
        assertEquals("Example Domain", again.omnibar())
        assertEquals("1", again.tabCount())
        assertEquals("https://example.org/", shadowOf(again.webView()).lastLoadedUrl)
    }

    /**
     * For each item the menu is opened again, since a click dismisses it. The started intent's
     * simple class name is collected, so the three destinations are checked in order.
     */
    @Test
    fun theOverflowMenuOpensBookmarksHistoryAndSettings() {
        val activity = start()
        val opened = listOf(R.id.menu_bookmarks, R.id.menu_history, R.id.menu_settings).map { item ->
            activity.findViewById<View>(R.id.overflow_action).performClick()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertTrue(menu.isShowing)
            menu.contentView.findViewById<View>(item).performClick()
            assertFalse(menu.isShowing)
            // nextStartedActivity consumes the intent, so the next round reads only what its own
            // click started.
            shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.')
        }
        assertEquals(listOf("BookmarkListActivity", "HistoryActivity", "SettingsActivity"), opened)
    }

    /**
     * The older onReceivedError form, with error code, description and failing URL, must show the
     * error page with both the URL and the description. Since the page never finished, no history
     * entry may exist for it.
     */
    @Test
    fun anUnreachablePageShowsTheErrorPage() {
        val activity = start("https://unreachable.example/")
        val view = activity.webView()
        @Suppress("DEPRECATION")
        shadowOf(view).webViewClient.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://unreachable.example/")
        settle()

        val error = activity.webContentAgent.errorViewHolder!!
        assertEquals(View.VISIBLE, error.root.visibility)
        assertTrue(texts(error.root).containsAll(listOf("https://unreachable.example/", "net::ERR_NAME_NOT_RESOLVED")))
        assertTrue(db.historyQueries.selectAllEntriesWithQuery("unreachable").executeAsList().isEmpty())
    }

    /**
     * Shared text containing two links opens the last one. A later search intent builds its URL
     * from the engine stored in the default preferences at that moment. Each intent adds a tab, so
     * there are three in the end.
     */
    @Test
    fun sharedTextOpensItsLastLinkAndSearchesUseTheChosenEngine() {
        val activity = start()
        controller!!.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Two links: https://one.example/a and https://two.example/b"))
        settle()
        assertEquals("https://two.example/b", activity.omnibar())

        // commit writes synchronously, so the search intent that follows already sees the new
        // engine.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("search_engine", "bing").commit()
        controller!!.newIntent(Intent(Intent.ACTION_SEARCH).putExtra("query", "red fox"))
        settle()
        // The query's space is encoded as %20, not +.
        assertEquals("https://www.bing.com/search?q=red%20fox", activity.omnibar())
        assertEquals("3", activity.tabCount())
    }

    /**
     * NEW_TAB_IF_NONE leaves an open tab untouched, keeping one tab and the same page, while
     * NEW_TAB always adds a blank tab.
     */
    @Test
    fun newTabIfNoneOpensOnlyWithoutTabsWhileNewTabAlwaysOpensOne() {
        val activity = start("https://example.org/")
        controller!!.newIntent(Intent("talvelor.browserq.intent.action.NEW_TAB_IF_NONE"))
        settle()
        assertEquals("https://example.org/", activity.omnibar())
        assertEquals("1", activity.tabCount())

        controller!!.newIntent(Intent("talvelor.browserq.intent.action.NEW_TAB"))
        settle()
        assertEquals("", activity.omnibar())
        assertEquals("2", activity.tabCount())
    }

    @Test
    fun anSslErrorWaitsOnTheErrorPageUntilBackCancelsIt() {
        val activity = start("https://a.example/")
        activity.play("https://a.example/", "A")
        val view = activity.webView()
        // SslErrorHandler has no public constructor, so one is built through reflection, and its
        // shadow records whether cancel was called.
        val handler = ReflectionHelpers.callConstructor(SslErrorHandler::class.java)
        // The cast to SslCertificate? picks the constructor overload that takes a certificate,
        // here null.
        val ssl = SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?, "https://bad.example/")
        shadowOf(view).webViewClient.onReceivedSslError(view, handler, ssl)
        settle()
        val error = activity.webContentAgent.errorViewHolder!!
        assertEquals(View.VISIBLE, error.root.visibility)
        assertEquals("This connection is not private", error.title.text.toString())

        // Back is taken by the pending error: it cancels the handler and hides the error page
        // without calling goBack on the WebView.
        activity.onBackPressed()
        settle()
        assertTrue(shadowOf(handler).wasCancelCalled())
        assertEquals(View.GONE, error.root.visibility)
        assertEquals(0, shadowOf(view).goBackInvocations)
    }

    /**
     * Adding a bookmark from the overflow menu writes a row, and the omnibar state holds that same
     * row. The snackbar confirms it, and the menu item then reads "Edit bookmark" and opens the
     * editor with the row's id. A pull-to-refresh calls reload exactly once.
     */
    @Test
    fun addToBookmarksMarksThePageAndAPullReloadsIt() {
        val activity = start("https://example.org/")
        activity.play("https://example.org/", "Example Domain")
        activity.findViewById<View>(R.id.overflow_action).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.menu_add_bookmark).performClick()
        settle()
        val row = db.bookmarkQueries.selectFirstByUrl("https://example.org/").executeAsOne()
        assertEquals(row, activity.mModelHolder.getState().omnibar.bookmark)
        assertTrue(texts(activity.window.decorView).contains("Bookmark added"))
        activity.findViewById<View>(R.id.overflow_action).performClick()
        val edit = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.menu_add_bookmark)
        assertEquals("Edit bookmark", edit.text.toString())
        edit.performClick()
        // -1 is only the default for a missing extra, so a match proves the id was passed.
        assertEquals(row.id, shadowOf(activity).nextStartedActivity.getLongExtra("bookmarkId", -1))

        activity.swipeToReloadAgent.onRefresh()
        assertEquals(1, shadowOf(activity.webView()).reloadInvocations)
    }

    /**
     * On a screen at least 600 dp wide and 960 dp across, the bottom new-tab button is absent. The
     * omnibar's own back button navigates, and after going back, its forward button is enabled.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun onAWideScreenTheActionsSitInTheTopBar() {
        val activity = start("https://a.example/")
        activity.play("https://a.example/", "A")
        activity.mModelHolder.loadUrl("https://b.example/")
        settle()
        activity.play("https://b.example/", "B")
        assertEquals(null, activity.findViewById<View>(R.id.new_tab_action))

        activity.findViewById<View>(R.id.omnibar_back_action).performClick()
        activity.play("https://a.example/", "A", newEntry = false)
        assertEquals("A", activity.omnibar())
        assertTrue(activity.findViewById<View>(R.id.omnibar_forward_action).isEnabled)
    }
}
