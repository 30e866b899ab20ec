package com.talvelor.browserq.tabs.view

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.cash.sqldelight.db.SqlDriver
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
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
import java.util.concurrent.ThreadPoolExecutor

/**
 * The browser as a user meets it. WebView loads nothing here: the tests play the engine's part by
 * calling the clients the app registered.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {
    private val db = FallbackSettingsStore.INSTANCE
    private var controller: ActivityController<BrowserActivity>? = null

    @Before
    fun emptyStore() {
        // The database and the tab session live as long as the process, which spans the tests.
        val driver = DatabaseConnection::class.java.getField("driver").get(db.connection) as SqlDriver
        for (table in listOf("tab", "historyEntry", "topSite")) driver.execute(null, "DELETE FROM $table", 0)
        driver.execute(null, "DELETE FROM bookmark WHERE type <> 3", 0)
        BrowserEngineHelper.getRegularTabSession().reset()
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        settle()
    }

    private fun settle() = repeat(4) {
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.Serial.EXECUTOR)) {
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(url: String? = null): BrowserActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = if (url == null) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        controller = Robolectric.buildActivity(BrowserActivity::class.java, intent.setClass(app, BrowserActivity::class.java)).setup()
        settle()
        return controller!!.get()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun BrowserActivity.omnibar() = findViewById<TextView>(R.id.url).text.toString()
    private fun BrowserActivity.tabCount() = texts(findViewById(R.id.tab_switcher_action)).single()
    private fun BrowserActivity.webView() = webContentAgent.currentWebView()!!

    /** The engine loads url in the current tab: history (unless moving in it), started, title, finished. */
    private fun BrowserActivity.play(url: String, title: String, newEntry: Boolean = true) {
        val view = webView()
        if (newEntry) shadowOf(view).pushEntryToHistory(url)
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, url, null)
        shadowOf(view).webChromeClient.onReceivedTitle(view, title)
        client.onPageFinished(view, url)
        settle()
    }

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
    }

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

    @Test
    fun theNewTabButtonAddsATab() {
        val activity = start("https://example.org/")
        activity.findViewById<View>(R.id.new_tab_action).performClick()
        settle()
        assertEquals("2", activity.tabCount())
        assertEquals("", activity.omnibar())
    }

    @Test
    fun theOverflowMenuOpensBookmarksHistoryAndSettings() {
        val activity = start()
        val opened = listOf(R.id.menu_bookmarks, R.id.menu_history, R.id.menu_settings).map { item ->
            activity.findViewById<View>(R.id.overflow_action).performClick()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertTrue(menu.isShowing)
            menu.contentView.findViewById<View>(item).performClick()
            assertFalse(menu.isShowing)
            shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.')
        }
        assertEquals(listOf("BookmarkListActivity", "HistoryActivity", "SettingsActivity"), opened)
    }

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
}
