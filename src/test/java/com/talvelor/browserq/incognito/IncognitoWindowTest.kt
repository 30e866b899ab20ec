/*
 * Robolectric tests for the incognito window: opening it from the regular browser's menu, its
 * secure flag and new-tab texts, its wide-screen layout, and the fact that an incognito page load
 * leaves no tabs or history in the regular store. Both stores and tab sessions live for the whole
 * process. Before each test, the tab, history and top-site rows are deleted and both sessions are
 * reset. start records every activity it builds so that close destroys them, and settle drains
 * both thread pools and the main looper.
 */
package com.talvelor.browserq.incognito

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.cash.sqldelight.db.SqlDriver
import app.tabs2.DefaultSettingsStore
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import com.talvelor.browserq.tabs.view.BrowserActivity
import database.DatabaseConnection
import executor.ThreadPools
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.util.concurrent.ThreadPoolExecutor

/** The private window as a user opens it from the regular one, and what it leaves behind. */
@RunWith(RobolectricTestRunner::class)
class IncognitoWindowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every activity built by start, destroyed in order by close.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun emptyStores() {
        // Both databases and tab sessions live as long as the process, which spans the tests.
        for (db in listOf(FallbackSettingsStore.INSTANCE, DefaultSettingsStore.INSTANCE)) {
            // The SQL driver is read through its public field so that raw DELETE statements can
            // empty the three tables.
            val driver = DatabaseConnection::class.java.getField("driver").get(db.connection) as SqlDriver
            for (table in listOf("tab", "historyEntry", "topSite")) driver.execute(null, "DELETE FROM $table", 0)
        }
        BrowserEngineHelper.getRegularTabSession().reset()
        BrowserEngineHelper.getIncognitoTabSession().reset()
    }

    @After
    fun close() {
        controllers.forEach { it.pause().stop().destroy() }
        settle()
    }

    /**
     * Drains the I/O and serial pools, then idles the main looper, four times, since each step can
     * queue work for the other.
     */
    private fun settle() = repeat(4) {
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.Serial.EXECUTOR)) {
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        settle()
        return controller.get()
    }

    /**
     * Collects the texts of visible views depth-first. An invisible group hides all of its
     * children.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A view's own description counts only while it is visible, but its children are visited even
     * when it is hidden.
     */
    private fun contentDescriptions(view: View): List<String> =
            listOfNotNull(view.contentDescription?.toString().takeIf { view.visibility == View.VISIBLE }) +
                    if (view is ViewGroup) (0 until view.childCount).flatMap { contentDescriptions(view.getChildAt(it)) } else emptyList()

    private fun storedUrls(db: app.browser.storage.BrowserDatabase) = db.tabQueries.selectAll().executeAsList().map { it.url }

    /**
     * Entries whose search fields match "private", the word in the test page's URL.
     */
    private fun visits(db: app.browser.storage.BrowserDatabase) = db.historyQueries.selectAllEntriesWithQuery("private").executeAsList()

    @Test
    fun newIncognitoTabOpensThePrivateWindowOnItsOwnPageAndLeavesTheRegularTabsAlone() {
        val browser = start(BrowserActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"), app, BrowserActivity::class.java))
        browser.findViewById<View>(R.id.overflow_action).performClick()
        // The latest popup is the overflow menu opened on the line above.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.menu_new_incognito_tab).performClick()
        val intent = shadowOf(browser).nextStartedActivity
        assertEquals(IncognitoBrowserActivity::class.java.name, intent.component!!.className)

        val window = start(IncognitoBrowserActivity::class.java, intent)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        assertTrue(window.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        val shown = texts(window.window.decorView)
        assertTrue(shown.any { it.startsWith("Incognito mode does:\nKeep the pages you visit out of your history") })
        assertTrue(shown.any { it.startsWith("Incognito mode does not:\n") })
        assertEquals(LinearLayout.VERTICAL, window.findViewById<LinearLayout>(R.id.revamped_incognito_ntp_description_text_container).orientation)
        assertTrue("Incognito" in contentDescriptions(window.findViewById(R.id.appBarLayout)))
        // DefaultSettingsStore holds the incognito tab on its new-tab page, and
        // FallbackSettingsStore keeps only the regular tab.
        assertEquals(listOf("browserq://newtab"), storedUrls(DefaultSettingsStore.INSTANCE))
        assertEquals(listOf("https://example.org/"), storedUrls(FallbackSettingsStore.INSTANCE))

        // Ctrl+Shift+N asks for the same window from either one.
        for (activity in listOf(browser, window)) {
            // The arguments are down time, event time, action, key code, repeat count and meta
            // state with Ctrl and Shift held.
            activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N, 0,
                    KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON))
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(IncognitoBrowserActivity::class.java.name to "talvelor.browserq.intent.action.NEW_TAB",
                    next.component!!.className to next.action)
        }
    }

    @Test
    @Config(qualifiers = "w900dp-h500dp")
    fun onAWideScreenTheIncognitoTextsSitSideBySide() {
        val window = start(IncognitoBrowserActivity::class.java, Intent(app, IncognitoBrowserActivity::class.java))
        val container = window.findViewById<LinearLayout>(R.id.revamped_incognito_ntp_description_text_container)
        assertEquals(LinearLayout.HORIZONTAL, container.orientation)
        val gap = window.resources.getDimensionPixelSize(R.dimen.incognito_new_tab_descriptions_horizontal_space)
        // On a wide screen the horizontal gap is the right margin of the first text.
        assertEquals(gap, (window.findViewById<View>(R.id.incognito_does).layoutParams as LinearLayout.LayoutParams).rightMargin)
    }

    @Test
    fun aPageLoadedInIncognitoAddsNothingToHistory() {
        val window = start(IncognitoBrowserActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://private.example/"), app, IncognitoBrowserActivity::class.java))
        val view = window.webContentAgent.currentWebView()!!
        assertEquals("https://private.example/", shadowOf(view).lastLoadedUrl)
        // Replays a page load in order: history entry, page started, title received, page
        // finished.
        shadowOf(view).pushEntryToHistory("https://private.example/")
        shadowOf(view).webViewClient.onPageStarted(view, "https://private.example/", null)
        shadowOf(view).webChromeClient.onReceivedTitle(view, "Private")
        shadowOf(view).webViewClient.onPageFinished(view, "https://private.example/")
        settle()

        // The URL bar shows the page title after the load.
        assertEquals("Private", window.findViewById<TextView>(R.id.url).text.toString())
        // The tab is stored only in the incognito store, and neither store records a visit.
        assertEquals(listOf("https://private.example/"), storedUrls(DefaultSettingsStore.INSTANCE))
        assertTrue(storedUrls(FallbackSettingsStore.INSTANCE).isEmpty())
        assertTrue(visits(FallbackSettingsStore.INSTANCE).isEmpty())
        assertTrue(visits(DefaultSettingsStore.INSTANCE).isEmpty())
    }
}
