/*
 * Robolectric tests of the history screen: visits grouped under day headers, newest first,
 * collapsible days, search, opening and deleting a visit, and the empty state. Visits are recorded
 * straight into the shared database at chosen local times. The activity loads on an I/O pool, so
 * settle sleeps and idles the main looper until the visible rows match. shown flattens the
 * RecyclerView's laid-out children into "# header" and title strings that the tests compare
 * against.
 */
package com.talvelor.browserq.history.view

import android.content.Intent
import android.icu.text.DateFormat
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.SqlHistoryStore
import app.history2.ContextMenuController
import com.talvelor.browserq.R
import com.talvelor.browserq.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import webview.AppDatabase
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    private val today = LocalDate.now()

    /**
     * The database outlives each activity, so every test starts from an empty history table.
     */
    @Before
    fun clear() = AppDatabase.get().historyQueries.deleteAll()

    /**
     * Builds the time from the local date at the given hour in the system zone, so Today and
     * Yesterday follow the local calendar.
     */
    private fun visit(url: String, title: String, daysAgo: Long, hour: Int) = SqlHistoryStore(AppDatabase.get())
        .recordVisit(url, title, today.minusDays(daysAgo).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())

    /**
     * Two visits today, one yesterday and one five days ago: 4 visit rows plus 3 day headers make
     * the 7 rows the tests wait for.
     */
    private fun visitThreeDays() {
        visit("https://news.example/morning", "Morning news", 0, 8)
        // Shop is at midnight and Morning news at 8:00, so newest-first puts Morning news above
        // Shop.
        visit("https://shop.example/", "Shop", 0, 0)
        visit("https://mail.example/", "Mail", 1, 9)
        visit("https://news.example/old", "Old news", 5, 9)
    }

    private fun open(): HistoryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryActivity::class.java)
        return Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until the loads on the I/O pool have settled and cond holds. */
    private fun settle(cond: () -> Boolean = { true }) {
        // Up to 200 rounds of 10 ms. The it > 5 check forces at least six rounds, so a condition
        // that already holds on stale rows cannot end the wait before the loads land.
        repeat(200) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            if (it > 5 && cond()) return
        }
        error("condition not met")
    }

    private fun rows(activity: HistoryActivity): List<View> {
        val recycler = activity.findViewById<RecyclerView>(R.id.history_recycler)
        // Only attached children are counted, that is the rows laid out on screen.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** What the list shows: "# label" for a day, its title for a visit. */
    private fun shown(activity: HistoryActivity) = rows(activity).map { row ->
        row.findViewById<TextView>(R.id.header_text)?.let { "# " + it.layout.text }
            ?: row.findViewById<TextView>(R.id.title).text.toString()
    }

    /**
     * Matches a header by its bare label, without the "# " prefix that shown adds, or a visit by
     * its title.
     */
    private fun row(activity: HistoryActivity, text: String) = rows(activity).first { row ->
        (row.findViewById<TextView>(R.id.header_text) ?: row.findViewById(R.id.title)).text.toString() == text
    }

    @Test
    fun visitsAreGroupedUnderTheirDaysNewestFirst() {
        visitThreeDays()
        val activity = open()
        settle { shown(activity).size == 7 }
        val old = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -5) }
        val sameYear = old.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        // An older day's header shows weekday, month and day within the current year, and year,
        // month and day across a year change. It is formatted in the default locale to match.
        val date = DateFormat.getInstanceForSkeleton(if (sameYear) "EEEEMMMMd" else "yMMMMd", Locale.getDefault()).format(old.time)
        assertEquals(listOf("# Today", "Morning news", "Shop", "# Yesterday", "Mail", "# $date", "Old news"), shown(activity))
        assertEquals("History", activity.supportActionBar!!.title)
    }

    @Test
    fun clickingADayCollapsesAndExpandsIt() {
        visitThreeDays()
        val activity = open()
        settle { shown(activity).size == 7 }
        row(activity, "Today").performClick()
        // Collapsing Today hides its two visits, so 7 rows become 5.
        settle { shown(activity).size == 5 }
        assertEquals(listOf("# Today", "# Yesterday", "Mail"), shown(activity).take(3))
        row(activity, "Today").performClick()
        settle { shown(activity).size == 7 }
    }

    @Test
    fun searchKeepsTheMatchingVisitsUntilItCloses() {
        visitThreeDays()
        val activity = open()
        settle { shown(activity).size == 7 }
        activity.findViewById<View>(R.id.history_search_action).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbar_actions).visibility)
        activity.findViewById<EditText>(R.id.search_text).setText("NEWS")
        // Advances 150 ms of main-looper time after typing, so work delayed by the text change can
        // run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        // "NEWS" matches both news titles regardless of case: 2 visits plus their 2 headers.
        // Indexes 1 and 3 are the visits under Today and under the five-day header.
        settle { shown(activity).size == 4 }
        assertEquals("Morning news", shown(activity)[1])
        assertEquals("Old news", shown(activity)[3])

        // Back closes the search, which restores all 7 rows and the toolbar actions.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { shown(activity).size == 7 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar_actions).visibility)
    }

    @Test
    fun aVisitOpensInTheBrowserAndItsMenuDeletesIt() {
        visitThreeDays()
        val activity = open()
        settle { shown(activity).size == 7 }
        row(activity, "Mail").performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.talvelor.browserq.tabs.view.BrowserActivity", started.component!!.className)
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://mail.example/", started.dataString)

        val mail = row(activity, "Mail")
        mail.findViewById<View>(R.id.options).performClick()
        // The row's view holder is the ContextMenuController that owns the options popup.
        val holder = activity.findViewById<RecyclerView>(R.id.history_recycler).getChildViewHolder(mail) as ContextMenuController
        holder.popupWindow!!.menu.performIdentifierAction(R.id.history_item_delete, 0)
        // Deleting Mail leaves Yesterday empty, so its header goes too: 7 rows become 5.
        settle { shown(activity).size == 5 }
        assertEquals(listOf("# Today", "Morning news", "Shop"), shown(activity).take(3))
        assertTrue(AppDatabase.get().historyQueries.selectAllEntriesWithQuery("mail").executeAsList().isEmpty())
    }

    @Test
    fun withoutVisitsTheEmptyStateShowsAndDeleteOpensClearBrowsingData() {
        val activity = open()
        // Waits until the empty-state view has been inflated.
        settle { activity.findViewById<View>(R.id.history_null_state) != null }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.history_null_state).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.history_recycler).visibility)

        activity.findViewById<View>(R.id.history_delete_action).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, started.component!!.className)
        // Section 2 is the one that DeviceUtils.openSettings, in the settings test, opens as
        // ClearDataFragment.
        assertEquals(2, started.getIntExtra("settings_section", 0))
    }
}
