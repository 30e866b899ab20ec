/*
 * Checks the tab side panel against a fresh two-tab session: twoTabs clears the tab table and
 * reseeds it, start launches the browser activity, and settle drains background work and the main
 * looper before each check. The panel's rows are read straight from its RecyclerView as
 * TabViewHolder objects, so titles and selection are compared in list order. The panel's open
 * state is also read back from the "tabs_drawer" preference store. close tears the activity down
 * and settles again, so no background task from one test is still running when the next one
 * starts.
 */
package app.tabs.drawer

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cash.sqldelight.db.SqlDriver
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder
import com.talvelor.browserq.work.PreferenceStore
import database.DatabaseConnection
import executor.ThreadPools
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The tabs side panel on a wide screen, with two tabs, the second one selected. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw600dp-w960dp-h640dp")
class TabsDrawerTest {
    private var controller: ActivityController<BrowserActivity>? = null

    @Before
    fun twoTabs() {
        // The tab rows are deleted through the raw SqlDriver, reached by reflection on
        // DatabaseConnection's "driver" field, so each test starts with no tab rows.
        val db = FallbackSettingsStore.INSTANCE
        val driver = DatabaseConnection::class.java.getField("driver").get(db.connection) as SqlDriver
        driver.execute(null, "DELETE FROM tab", 0)
        // The regular session is reset after the rows are gone, and the two inserts follow. The
        // test later expects Mail selected, because it was inserted last.
        val session = BrowserEngineHelper.getRegularTabSession()
        session.reset()
        session.store.insertTabAndSelectItAndReturnId("https://news.example/", "News", false, null)
        session.store.insertTabAndSelectItAndReturnId("https://mail.example/", "Mail", false, null)
    }

    @After
    fun close() {
        // Null when a test failed before start, in which case there is nothing to tear down.
        controller?.pause()?.stop()?.destroy()
        settle()
    }

    /**
     * Each round first waits, polling every 2 ms, until the IO executor has finished every task it
     * was given, then runs all queued main-looper work. Four rounds cover chains where main-thread
     * work queues more IO work and its result comes back to the main thread.
     */
    private fun settle() = repeat(4) {
        val pool = ThreadPools.IoPools.EXECUTOR
        while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(): BrowserActivity {
        val app = RuntimeEnvironment.getApplication()
        // setup drives the activity through create, start and resume. The controller is kept so
        // close can destroy it.
        controller = Robolectric.buildActivity(BrowserActivity::class.java, Intent(Intent.ACTION_MAIN).setClass(app, BrowserActivity::class.java)).setup()
        settle()
        return controller!!.get()
    }

    /**
     * Maps only the children the RecyclerView has attached, so a row that is not laid out is not
     * counted.
     */
    private fun BrowserActivity.rows(): List<TabViewHolder> {
        val list = findViewById<RecyclerView>(R.id.tab_navigation)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as TabViewHolder }
    }

    private fun BrowserActivity.titles() = rows().map { it.title.text.toString() }
    private fun visibleSaved() = PreferenceStore.open("tabs_drawer").getBoolean("visible", false)

    @Test
    fun theOmnibarButtonOpensThePanelWithTheTabsAndItsCloseButtonHidesIt() {
        val activity = start()
        val open = activity.findViewById<View>(R.id.omnibar_open_tabs_panel)
        open.performClick()
        settle()
        val panel = activity.tabsPanelAgent.panel
        // Opening the panel hides the omnibar button that opened it, and the open state is saved
        // as true.
        assertEquals(View.VISIBLE to View.GONE, panel.visibility to open.visibility)
        assertEquals(listOf("News", "Mail"), activity.titles())
        assertEquals(listOf(false, true), activity.rows().map { it.itemView.isSelected })
        assertEquals(true, visibleSaved())

        // A row's close button closes that tab; its row click selects.
        activity.rows()[1].closeButton.performClick()
        settle()
        assertEquals(listOf("News"), activity.titles())
        assertEquals(listOf(true), activity.rows().map { it.itemView.isSelected })

        // No settle before these checks: hiding the panel and saving false are expected to happen
        // within the click itself.
        activity.findViewById<View>(R.id.omnibar_close_tabs_panel).performClick()
        assertEquals(View.GONE to View.VISIBLE, panel.visibility to open.visibility)
        assertEquals(false, visibleSaved())
    }

    @Test
    fun aPanelLeftOpenShowsAgainOnTheNextStart() {
        // The preference is written before start so the activity reads it while it is created.
        PreferenceStore.open("tabs_drawer").edit().putBoolean("visible", true).apply()
        val activity = start()
        assertEquals(View.VISIBLE, activity.tabsPanelAgent.panel.visibility)
        assertEquals(listOf("News", "Mail"), activity.titles())

        activity.rows()[0].itemView.performClick()
        settle()
        // After the click on the first row, the R.id.url view is expected to show News's title.
        assertEquals("News", activity.findViewById<android.widget.TextView>(R.id.url).text.toString())
    }
}
