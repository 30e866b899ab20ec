/*
 * Robolectric tests of the tab list screen and its incognito variant. Each test starts from the
 * shared regular tab session, seeded after the tab table is wiped. start() builds activities and
 * keeps their controllers so close() can tear down every one. settle() drains the IO and
 * background pools and the main looper, and rows are read from the RecyclerView's attached
 * children. Native graphics mode lets the favicon test read real pixel colours.
 */
package com.talvelor.browserq.tabswitcher.view

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cash.sqldelight.db.SqlDriver
import app.state.ObservableIntState
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder
import com.talvelor.browserq.utils.ContextUtils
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
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/** The tab list screen with three tabs, the second one selected. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TabSwitcherActivityTest {
    private val session = BrowserEngineHelper.getRegularTabSession()
    /**
     * Holds every controller a test started, including a browser and a switcher in the same test,
     * so all of them are destroyed.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun threeTabs() {
        val db = FallbackSettingsStore.INSTANCE
        // Reads the connection's driver field by reflection to run raw SQL. getField finds only
        // public fields, so this depends on driver being exposed as one.
        val driver = DatabaseConnection::class.java.getField("driver").get(db.connection) as SqlDriver
        // Wipes rows left by earlier tests before the in-memory session is reset.
        driver.execute(null, "DELETE FROM tab", 0)
        session.reset()
        // Set to 1 for every test; the mouse test later sets it to 2 before checking hover.
        ObservableIntState.getInstance().setValue(1)
        val store = session.store
        // Each insert selects its tab, so Shop would end up selected; setActiveTab(mail) below
        // moves the selection to the second tab.
        store.insertTabAndSelectItAndReturnId("https://news.example/", "Morning news", false, null)
        val mail = store.insertTabAndSelectItAndReturnId("https://mail.example/", "Mail", false, null)
        store.insertTabAndSelectItAndReturnId("https://shop.example/", "Shop", false, null)
        store.setActiveTab(mail)
    }

    @After
    fun close() {
        controllers.forEach { it.pause().stop().destroy() }
        settle()
    }

    private fun settle() = repeat(4) {
        // Drains the IO and background pools, in up to four rounds with the looper, so posts in
        // either direction finish.
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.BackgroundPools.EXECUTOR)) {
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : android.app.Activity> start(type: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(type, Intent(app, type)).setup()
        controllers += controller
        settle()
        return controller.get()
    }

    private fun TabSwitcherActivity.rows(): List<TabViewHolder> {
        val list = findViewById<RecyclerView>(R.id.tab_list)
        // Only attached children are returned, and the three or four tabs here all fit on screen.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as TabViewHolder }
    }

    private fun TabSwitcherActivity.titles() = rows().map { it.title.text.toString() }
    /**
     * single() fails if no row has the title, or more than one does.
     */
    private fun TabSwitcherActivity.row(title: String) = rows().single { it.title.text.toString() == title }
    private fun TabSwitcherActivity.count() = findViewById<TextView>(R.id.tab_count).text.toString()

    /** Long-presses the row and clicks an item of the menu it opens. */
    private fun TabSwitcherActivity.menu(title: String, item: Int) {
        // The long press opens a popup, which must be showing before the item is clicked.
        row(title).itemView.performLongClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(menu.isShowing)
        menu.contentView.findViewById<View>(item).performClick()
        settle()
    }

    @Test
    fun listsTheTabsWithTheirIconsAndTheSelectedOneMarked() {
        // A 16×16 all-red bitmap, saved as PNG and stored as the favicon for the news tab's host.
        val red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val png = ByteArrayOutputStream().also { red.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        FallbackSettingsStore.INSTANCE.favIconQueries.insert("news.example", png, 1, 1, -1)
        val switcher = start(TabSwitcherActivity::class.java)
        assertEquals(listOf("Morning news", "Mail", "Shop"), switcher.titles())
        assertEquals("https://mail.example/", switcher.row("Mail").url.text.toString())
        assertEquals(listOf(false, true, false), switcher.rows().map { it.itemView.isSelected })
        assertEquals("3", switcher.count())

        fun icon() = (switcher.row("Morning news").favIcon.drawable as? BitmapDrawable)?.bitmap
        // Up to 100 rounds of a 20 ms sleep and 100 ms of looper time, because the icon loads
        // asynchronously; if it is still missing, icon()!! throws.
        for (i in 1..100) if (icon() == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // The centre pixel must still be red after the icon is decoded and shown.
        assertEquals(Color.RED, icon()!!.getPixel(8, 8))
        // Removes the stored icon so later tests don't load it.
        FallbackSettingsStore.INSTANCE.favIconQueries.deleteByHost("news.example")
    }

    @Test
    fun aMagicSearchTabShowsTheAccentSparkle() {
        session.store.insertTabAndReturnId("browserq://galneren?q=rain", "Rain", false, null)
        val switcher = start(TabSwitcherActivity::class.java)
        val view = switcher.row("Rain").favIcon
        // Waits in the same way until the icon's drawable gets a colour filter.
        for (i in 1..100) if (view.drawable.colorFilter == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val icon = view.drawable
        val accent = ContextUtils.resolveThemeValue(switcher, R.attr.colorAccent, TypedValue())
        // The filter must tint with the theme's accent colour in SRC_IN mode.
        assertEquals(BlendModeColorFilter(accent, BlendMode.SRC_IN), icon.colorFilter)
    }

    @Test
    fun closingATabByItsButtonOrAMiddleClickLeavesTheOthersAndTheCount() {
        val switcher = start(TabSwitcherActivity::class.java)
        switcher.row("Shop").closeButton.performClick()
        settle()
        assertEquals(listOf("Morning news", "Mail"), switcher.titles())
        assertEquals("2", switcher.count())

        // A row swiped aside closes.
        val list = switcher.findViewById<RecyclerView>(R.id.tab_list)
        val swiped = switcher.row("Morning news").itemView
        // Starts a quarter of the way across the row, at its vertical middle.
        val (x, y) = swiped.width / 4f to swiped.top + swiped.height / 2f
        val start = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..10) {
            // Ten moves of width/12 each; for a 120 px row the pointer goes from 30 to 40, 50 and
            // on up to 130, where it is released.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x + step * swiped.width / 12f, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x + swiped.width * 10 / 12f, y, 0))
        // A second of looper time lets the dismissal finish before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settle()
        assertEquals(listOf("Mail"), switcher.titles())

        // The selected tab closes by a middle click.
        val row = switcher.row("Mail").itemView
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A single mouse pointer with the tertiary (middle) button pressed, sent as down then
            // up.
            val event = MotionEvent.obtain(time, time, action, 1, arrayOf(MotionEvent.PointerProperties().apply { toolType = MotionEvent.TOOL_TYPE_MOUSE }),
                arrayOf(MotionEvent.PointerCoords()), 0, MotionEvent.BUTTON_TERTIARY, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0)
            row.dispatchTouchEvent(event)
        }
        settle()
        // With the last tab closed, the list is empty and the count reads "0".
        assertEquals(emptyList<String>(), switcher.titles())
        assertEquals("0", switcher.count())
    }

    @Test
    fun aPinnedTabAndTheSelectedOneOutliveCloseOthers() {
        val switcher = start(TabSwitcherActivity::class.java)
        switcher.menu("Morning news", R.id.menu_pin_tab)
        val pinned = switcher.row("Morning news")
        // A pinned row shows its pin mark and hides its close button.
        assertEquals(View.VISIBLE to View.GONE, pinned.pinnedIndicator.visibility to pinned.closeButton.visibility)

        // Close others on Mail keeps Mail and the pinned news tab; only Shop goes.
        switcher.menu("Mail", R.id.menu_close_others_tab)
        assertEquals(listOf("Morning news", "Mail"), switcher.titles())

        switcher.menu("Mail", R.id.menu_copy_link_tab)
        val clipboard = switcher.getSystemService(ClipboardManager::class.java)
        assertEquals("https://mail.example/", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The pin mark's menu unpins.
        switcher.row("Morning news").pinnedIndicator.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.menu_unpin_tab).performClick()
        settle()
        // Unpinned, the row shows its close button again.
        assertEquals(View.VISIBLE, switcher.row("Morning news").closeButton.visibility)
    }

    @Test
    fun aWordOfATitleFiltersTheList() {
        val switcher = start(TabSwitcherActivity::class.java)
        // Opening search hides the toolbar's actions.
        switcher.findViewById<View>(R.id.tab_search_action).performClick()
        assertEquals(View.GONE, switcher.findViewById<View>(R.id.toolbar_actions).visibility)
        // Padded and upper-case, yet it still matches "Morning news", so the filter must trim and
        // ignore case.
        switcher.findViewById<EditText>(R.id.search_text).setText(" NEWS ")
        // Advances the main looper 150 ms before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        settle()
        assertEquals(listOf("Morning news"), switcher.titles())
    }

    @Test
    fun aClickSelectsTheTabAndBringsUpTheBrowserShowingIt() {
        // Started first, so the click in the switcher has a browser whose WebView and omnibar can
        // be checked.
        val browser = start(BrowserActivity::class.java)
        val switcher = start(TabSwitcherActivity::class.java)
        switcher.row("Shop").itemView.performClick()
        settle()

        val started = shadowOf(switcher).nextStartedActivity
        // The browser is brought up with ACTION_MAIN, and it loads the chosen tab's URL.
        assertEquals(BrowserActivity::class.java.name to Intent.ACTION_MAIN, started.component!!.className to started.action)
        assertEquals("https://shop.example/", shadowOf(browser.webContentAgent.currentWebView()).lastLoadedUrl)
        assertEquals("Shop", browser.findViewById<TextView>(R.id.url).text.toString())
        assertEquals(listOf(false, false, true), switcher.rows().map { it.itemView.isSelected })
    }

    @Test
    fun withAMouseTheCloseButtonShowsWhileThePointerIsOverTheRow() {
        val switcher = start(TabSwitcherActivity::class.java)
        // Set after start, before the hover events are sent.
        ObservableIntState.getInstance().setValue(2)
        val row = switcher.row("Mail")
        assertEquals(View.GONE, row.closeButton.visibility)
        row.itemView.dispatchGenericMotionEvent(hover(MotionEvent.ACTION_HOVER_ENTER))
        assertEquals(View.VISIBLE, row.closeButton.visibility)
        // The exit event is placed at x = -50, outside the row.
        row.itemView.dispatchGenericMotionEvent(hover(MotionEvent.ACTION_HOVER_EXIT, -50f))
        assertEquals(View.GONE, row.closeButton.visibility)
    }

    /**
     * Mouse-sourced hover at x 5 and y 5 unless another x is given.
     */
    private fun hover(action: Int, x: Float = 5f): MotionEvent =
        MotionEvent.obtain(0, 0, action, x, 5f, 0).apply { source = InputDevice.SOURCE_MOUSE }

    @Test
    fun theIncognitoListShowsTheIncognitoTabsAndLeadsBackToTheStandardList() {
        // The incognito session is separate from the regular one and is emptied at the end of the
        // test.
        val incognito = BrowserEngineHelper.getIncognitoTabSession()
        incognito.store.insertTabAndSelectItAndReturnId("https://private.example/", "Private", false, null)
        val switcher = start(IncognitoTabSwitcherActivity::class.java)
        assertEquals(listOf("Private"), switcher.titles())
        assertEquals("1", switcher.count())

        switcher.findViewById<View>(R.id.overflow_action).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The new-incognito-tab and settings items are hidden in the incognito list.
        val shown = listOf(R.id.new_incognito_tab_overflow_item, R.id.settings_overflow_item).map { menu.findViewById<View>(it).visibility }
        assertEquals(listOf(View.GONE, View.GONE), shown)
        assertEquals("Close all incognito tabs", menu.findViewById<TextView>(R.id.close_all_tabs_overflow_item_text).text.toString())
        menu.findViewById<View>(R.id.incognito_switch_overflow_item).performClick()
        assertEquals(TabSwitcherActivity::class.java.name, shadowOf(switcher).nextStartedActivity.component!!.className)
        incognito.closeAllTabs()
        settle()
    }

    @Test
    fun theToolbarOpensATabSwitchesListsClosesAllAndOpensSettings() {
        val switcher = start(TabSwitcherActivity::class.java)
        // Clicks an overflow item, drains, and returns the next started activity, or null if none
        // started.
        fun overflow(item: Int): Intent? {
            switcher.findViewById<View>(R.id.overflow_action).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
            settle()
            return shadowOf(switcher).nextStartedActivity
        }
        // The incognito list lives in the other process: its browser task is rebuilt beneath the list.
        val started = listOf(overflow(R.id.incognito_switch_overflow_item)!!, shadowOf(switcher).nextStartedActivity)
        val rebuilt = started.single { it.component!!.className == IncognitoBrowserActivity::class.java.name }
        assertEquals("talvelor.browserq.intent.action.NEW_TAB_IF_NONE", rebuilt.action)
        // The browser task is started with FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(rebuilt.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(started.any { it.component!!.className == IncognitoTabSwitcherActivity::class.java.name })
        val incognitoTab = overflow(R.id.new_incognito_tab_overflow_item)!!
        assertEquals("IncognitoBrowserActivity" to "talvelor.browserq.intent.action.NEW_TAB",
            incognitoTab.component!!.className.substringAfterLast('.') to incognitoTab.action)
        assertEquals("SettingsActivity", overflow(R.id.settings_overflow_item)!!.component!!.className.substringAfterLast('.'))

        switcher.findViewById<View>(R.id.new_tab_action).performClick()
        settle()
        // The new tab adds a fourth row, and a browser intent with no action is started.
        assertEquals(4, switcher.rows().size)
        val browser = shadowOf(switcher).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name to null, browser.component!!.className to browser.action)

        // Closing all tabs starts no activity, so the helper returns null.
        assertEquals(null, overflow(R.id.close_all_tabs_overflow_item))
        assertEquals(emptyList<String>(), switcher.titles())
        assertEquals("0", switcher.count())
    }
}
