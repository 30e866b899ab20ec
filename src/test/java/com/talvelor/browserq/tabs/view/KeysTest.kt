/*
 * Tests keyboard handling in BrowserActivity: find in page, tab and destination shortcuts, reload
 * and bookmark keys, text zoom per site, the shortcut help list and scrolling with the volume
 * keys. PageEngine replaces Robolectric's WebView shadow. It records find calls in asked and keeps
 * the app's FindListener, so a test can feed match counts back, and it reports a 5,000 px page on
 * a real frame, so scrolling can be measured. Each test starts from an emptied tab table and
 * session, opens a URL and plays its load, then sends keys through press, which settles the pools
 * and the main looper before returning whether the key was handled.
 */
package com.talvelor.browserq.tabs.view

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.KeyEvent.META_CTRL_ON
import android.view.KeyEvent.META_SHIFT_ON
import android.view.KeyboardShortcutGroup
import android.view.View
import android.webkit.WebView
import android.widget.EditText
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import prefs.Prefs
import java.util.concurrent.ThreadPoolExecutor

/** View's own setFrame: a WebView hands its frame to the engine. */
@ForType(View::class)
interface ViewFrame {
    @Direct
    fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
}

/**
 * The engine's part of a page: it takes the frame it is given, is 5,000 px tall, records what find
 * was asked and keeps the find listener the app registered.
 */
@Implements(WebView::class)
class PageEngine : ShadowWebView() {
    /**
     * The real WebView this shadow belongs to, injected by Robolectric.
     */
    @RealObject
    lateinit var view: WebView
    /**
     * The listener the app registered most recently, null until it registers one; tests call it to
     * report match counts as the engine would.
     */
    var listener: WebView.FindListener? = null
    /**
     * Find calls in the order made, such as "find news", "next", "previous" and "clear"; tests
     * compare the whole list or its last item.
     */
    val asked = mutableListOf<String>()

    @Implementation
    fun setFindListener(listener: WebView.FindListener?) {
        this.listener = listener
    }

    /**
     * Only records the query and sends no results back; tests deliver them through listener.
     */
    @Implementation
    fun findAllAsync(find: String) {
        asked += "find $find"
    }

    @Implementation
    fun findNext(forward: Boolean) {
        asked += if (forward) "next" else "previous"
    }

    @Implementation
    fun clearMatches() {
        asked += "clear"
    }

    /**
     * Hands the frame to View's own setFrame, so layout() really sets the view's height, which
     * computeVerticalScrollExtent reports.
     */
    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int) =
        reflector(ViewFrame::class.java, view).setFrame(left, top, right, bottom)

    /**
     * With the 470 px tall layout used in the volume test, range minus extent leaves 5000 − 470 =
     * 4,530 px of scroll room.
     */
    @Implementation
    protected fun computeVerticalScrollRange() = 5000

    @Implementation
    protected fun computeVerticalScrollExtent() = view.height

    /**
     * The offset is the view's real scrollY, so scrolling done by the app shows up in the next
     * reading.
     */
    @Implementation
    protected fun computeVerticalScrollOffset() = view.scrollY
}

/** Find in page, text zoom, keyboard shortcuts and volume keys, on a page whose engine the test plays. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageEngine::class])
class KeysTest {
    /**
     * The current test's activity controller, null until start; close uses it.
     */
    private var controller: ActivityController<BrowserActivity>? = null

    /**
     * Clears tabs and every bookmark except rows of type 3, then resets the regular session, so
     * tab counts and bookmark lookups start from one fresh tab.
     */
    @Before
    fun emptyStore() {
        val db = FallbackSettingsStore.INSTANCE
        val driver = DatabaseConnection::class.java.getField("driver").get(db.connection) as SqlDriver
        driver.execute(null, "DELETE FROM tab", 0)
        driver.execute(null, "DELETE FROM bookmark WHERE type <> 3", 0)
        BrowserEngineHelper.getRegularTabSession().reset()
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        settle()
    }

    /**
     * Same four-round wait as in the browser tests: both pools run dry and then the main looper
     * drains, so chains that hop between them up to four times are finished.
     */
    private fun settle() = repeat(4) {
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.Serial.EXECUTOR)) {
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens url and plays its load to the end. */
    private fun start(url: String): BrowserActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, BrowserActivity::class.java)
        controller = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup()
        settle()
        // Every test thus starts on a finished page with one entry in the shadow's history.
        return controller!!.get().also { it.play(url) }
    }

    /**
     * Sends only the started and finished callbacks, with no title, and always pushes a new
     * history entry.
     */
    private fun BrowserActivity.play(url: String) {
        val view = webView()
        shadowOf(view).pushEntryToHistory(url)
        shadowOf(view).webViewClient.onPageStarted(view, url, null)
        shadowOf(view).webViewClient.onPageFinished(view, url)
        settle()
    }

    private fun BrowserActivity.webView() = webContentAgent.currentWebView()!!
    /**
     * Works because the class-level Config installs PageEngine for every WebView.
     */
    private fun BrowserActivity.engine() = Shadow.extract<PageEngine>(webView())
    private fun BrowserActivity.tabCount() = findViewById<View>(R.id.tab_switcher_action).findViewById<TextView>(R.id.tab_count).text.toString()

    /**
     * Sends only a key-down event, with zero times, zero repeat and the given meta state, and
     * returns whether dispatch took it, read before the settle.
     */
    private fun BrowserActivity.press(keyCode: Int, meta: Int = 0): Boolean =
        dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta)).also { settle() }

    /**
     * Ctrl+F opens the bar, and typing sends one find. The listener's zero-based active match is
     * shown plus one, so (1, 5) reads "2/5" and (2, 5) reads "3/5". Enter and Ctrl+G step forward
     * and Shift+F3 steps back, which gives exactly the four recorded calls.
     */
    @Test
    fun theFindBarCountsTheMatchesAndEnterStepsThroughThem() {
        val activity = start("https://a.example/")
        assertTrue(activity.press(KeyEvent.KEYCODE_F, META_CTRL_ON))
        val results = activity.findViewById<TextView>(R.id.find_results)
        activity.findViewById<EditText>(R.id.find_query).setText("news")
        activity.engine().listener!!.onFindResultReceived(1, 5, true)
        settle()
        assertEquals("2/5", results.text.toString())

        activity.press(KeyEvent.KEYCODE_ENTER)
        activity.engine().listener!!.onFindResultReceived(2, 5, true)
        settle()
        assertEquals("3/5", results.text.toString())
        // Ctrl+G and F3 on the open bar step too, Shift backwards.
        activity.press(KeyEvent.KEYCODE_G, META_CTRL_ON)
        activity.press(KeyEvent.KEYCODE_F3, META_SHIFT_ON)
        assertEquals(listOf("find news", "next", "next", "previous"), activity.engine().asked)
    }

    @Test
    fun closingTheFindBarClearsTheMatches() {
        val activity = start("https://a.example/")
        activity.press(KeyEvent.KEYCODE_F, META_CTRL_ON)
        activity.findViewById<EditText>(R.id.find_query).setText("zzz")
        // With no matches the bar shows "0/0", not "1/0", so the plus one applies only when there
        // is a match.
        activity.engine().listener!!.onFindResultReceived(0, 0, true)
        settle()
        assertEquals("0/0", activity.findViewById<TextView>(R.id.find_results).text.toString())

        // Escape is handled: it hides the bar, sends clear last of all and removes the find
        // results from the model state.
        assertTrue(activity.press(KeyEvent.KEYCODE_ESCAPE))
        assertEquals(View.GONE, activity.findInPageAgent.findRoot.visibility)
        assertEquals("clear", activity.engine().asked.last())
        assertNull(activity.mModelHolder.getState().findResults)
    }

    /**
     * Ctrl+T adds a tab, Ctrl+W closes the current one, and Ctrl+Shift+T brings the closed tab
     * back, with the count checked after each step.
     */
    @Test
    fun ctrlTOpensATabCtrlWClosesItAndCtrlShiftTReopensIt() {
        val activity = start("https://a.example/")
        activity.press(KeyEvent.KEYCODE_T, META_CTRL_ON)
        assertEquals("2", activity.tabCount())
        activity.press(KeyEvent.KEYCODE_W, META_CTRL_ON)
        assertEquals("1", activity.tabCount())
        activity.press(KeyEvent.KEYCODE_T, META_CTRL_ON or META_SHIFT_ON)
        assertEquals("2", activity.tabCount())
    }

    /**
     * Each key must be handled and start its destination, shown by simple class name. Ctrl+L shows
     * the search container instead of starting an activity.
     */
    @Test
    fun keysOpenTheDestinations() {
        val activity = start("https://a.example/")
        val ctrl = META_CTRL_ON
        val opened = listOf(KeyEvent.KEYCODE_B to (ctrl or META_SHIFT_ON), KeyEvent.KEYCODE_Y to ctrl, KeyEvent.KEYCODE_COMMA to ctrl,
            KeyEvent.KEYCODE_J to ctrl, KeyEvent.KEYCODE_BACKSLASH to ctrl).map { (code, meta) ->
            assertTrue(activity.press(code, meta))
            // The downloads key starts an intent with no component, so its action stands in; for
            // example, Ctrl+J gives DownloadManager.ACTION_VIEW_DOWNLOADS.
            shadowOf(activity).nextStartedActivity.let { it.component?.className?.substringAfterLast('.') ?: it.action }
        }
        assertEquals(listOf("BookmarkListActivity", "HistoryActivity", "SettingsActivity", DownloadManager.ACTION_VIEW_DOWNLOADS,
            "TabSwitcherActivity"), opened)

        activity.press(KeyEvent.KEYCODE_L, ctrl)
        assertEquals(View.VISIBLE, activity.searchAgent.searchContainer.visibility)
    }

    /**
     * Ctrl+R and F5 each reload once, for two reloads. The first Ctrl+D adds the page's bookmark,
     * and the second opens its editor. On a new tab opened with Ctrl+T, Ctrl+F is not handled.
     */
    @Test
    fun pageKeysReloadAndBookmarkThePageButNotTheNewTabPage() {
        val activity = start("https://a.example/")
        activity.press(KeyEvent.KEYCODE_R, META_CTRL_ON)
        activity.press(KeyEvent.KEYCODE_F5)
        assertEquals(2, shadowOf(activity.webView()).reloadInvocations)
        activity.press(KeyEvent.KEYCODE_D, META_CTRL_ON)
        assertNotNull(FallbackSettingsStore.INSTANCE.bookmarkQueries.selectFirstByUrl("https://a.example/").executeAsOneOrNull())
        activity.press(KeyEvent.KEYCODE_D, META_CTRL_ON)
        assertEquals("EditBookmarkActivity", shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.'))

        activity.press(KeyEvent.KEYCODE_T, META_CTRL_ON)
        assertFalse(activity.press(KeyEvent.KEYCODE_F, META_CTRL_ON))
    }

    /**
     * Starting from 100, two zoom-ins and one zoom-out must end at 120. Zoom is kept per site: b
     * shows 100, a returns to 120, and Ctrl+0 sets 100 again while the zoom bar stays visible.
     */
    @Test
    fun ctrlEqualsAndCtrlZeroChangeAndResetTheSitesTextZoom() {
        val activity = start("https://a.example/")
        activity.press(KeyEvent.KEYCODE_EQUALS, META_CTRL_ON)
        activity.press(KeyEvent.KEYCODE_EQUALS, META_CTRL_ON)
        activity.press(KeyEvent.KEYCODE_MINUS, META_CTRL_ON)
        assertEquals(120, activity.webView().settings.textZoom)
        // Another site keeps its own zoom; coming back restores this one.
        activity.mModelHolder.loadUrl("https://b.example/")
        activity.play("https://b.example/")
        assertEquals(100, activity.webView().settings.textZoom)
        activity.mModelHolder.loadUrl("https://a.example/")
        activity.play("https://a.example/")
        assertEquals(120, activity.webView().settings.textZoom)

        activity.press(KeyEvent.KEYCODE_0, META_CTRL_ON)
        assertEquals(100, activity.webView().settings.textZoom)
        assertEquals(View.VISIBLE, activity.zoomAgent.zoomBar.visibility)
    }

    /**
     * The groups are compared as label to an ordered list of label, key code and modifiers; a
     * repeated group label would overwrite the earlier one in associate. Reload appears twice,
     * once as F5 with no modifier and once as Ctrl+R.
     */
    @Test
    fun theHelpListShowsTheThreeGroupsWithTheirKeys() {
        val activity = start("https://a.example/")
        val groups = mutableListOf<KeyboardShortcutGroup>()
        activity.onProvideKeyboardShortcuts(groups, null, 0)

        val shown = groups.associate { group -> group.label.toString() to group.items.map { Triple(it.label, it.keycode, it.modifiers) } }
        val ctrl = META_CTRL_ON
        val ctrlShift = META_CTRL_ON or META_SHIFT_ON
        assertEquals(mapOf(
            "Tabs" to listOf(Triple("New tab", KeyEvent.KEYCODE_T, ctrl), Triple("Reopen last closed tab", KeyEvent.KEYCODE_T, ctrlShift),
                Triple("New incognito tab", KeyEvent.KEYCODE_N, ctrlShift), Triple("Close tab", KeyEvent.KEYCODE_W, ctrl),
                Triple("Next tab", KeyEvent.KEYCODE_TAB, ctrl), Triple("Previous tab", KeyEvent.KEYCODE_TAB, ctrlShift)),
            "Destinations" to listOf(Triple("Address bar", KeyEvent.KEYCODE_L, ctrl), Triple("Bookmarks", KeyEvent.KEYCODE_B, ctrlShift),
                Triple("History", KeyEvent.KEYCODE_Y, ctrl), Triple("Downloads", KeyEvent.KEYCODE_J, ctrl),
                Triple("Settings", KeyEvent.KEYCODE_COMMA, ctrl), Triple("Tab list", KeyEvent.KEYCODE_BACKSLASH, ctrl)),
            "Current website" to listOf(Triple("Find in page", KeyEvent.KEYCODE_F, ctrl), Triple("Reload", KeyEvent.KEYCODE_F5, 0),
                Triple("Reload", KeyEvent.KEYCODE_R, ctrl), Triple("Add to bookmarks", KeyEvent.KEYCODE_D, ctrl),
                Triple("Print", KeyEvent.KEYCODE_P, ctrl), Triple("Zoom in", KeyEvent.KEYCODE_EQUALS, ctrl),
                Triple("Zoom out", KeyEvent.KEYCODE_MINUS, ctrl), Triple("Reset zoom", KeyEvent.KEYCODE_0, ctrl)),
        ), shown)
    }

    @Test
    fun aVolumeKeyScrollsThePageOnlyWhenTheSettingIsOn() {
        val activity = start("https://a.example/")
        val view = activity.webView()
        // The engine measures a WebView; here it fills its frame.
        view.layout(0, 0, 320, 470)
        // onKeyDown is called directly, with no dispatch and no settle, so any scroll must happen
        // synchronously; with the setting off, the page stays at 0.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals(0, view.scrollY)

        // commit writes at once and the activity is not restarted, so the very next key press must
        // pick up the setting.
        Prefs.get().edit().putBoolean("volume_scroller", true).commit()
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertTrue(view.scrollY > 0)
        // Volume up is handled too, and one press brings the page back to the top.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(0, view.scrollY)
    }
}
