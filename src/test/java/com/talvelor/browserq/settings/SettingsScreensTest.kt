/*
 * Drives SettingsActivity under Robolectric: it opens the main preference list, or one screen
 * through an intent extra, then clicks preferences, radio buttons and dialog entries. It checks
 * summaries, stored preferences, started intents and the texts on screen. Every activity goes
 * through open, which sets the activity up and then drains the main looper, so posted fragment and
 * dialog work has run before any assertion. The activities built here are never destroyed. Night
 * mode, AppCompat's set of open delegates and the snackbar manager are process-wide statics, so
 * resetNightMode puts them back after each test, and the theme test also clears the delegate set
 * before it starts.
 */
package com.talvelor.browserq.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import app.settings.LicensesDialogFragment
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.settings.theme.ThemeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.DeviceUtils

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * The Robolectric application, used as the Context for intents and shared preferences; the
     * theme test also calls its onCreate a second time.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * AppCompat keeps the delegates of activities still alive in a static set, across Robolectric's
     * tests too; a night-mode change would recreate those of earlier tests.
     */
    private fun forgetOpenActivities() = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        .apply { isAccessible = true }.let { (it.get(null) as MutableCollection<*>).clear() }

    /**
     * Runs after every test, so the next test starts in follow-system mode with no leftover
     * delegates or snackbars.
     */
    @After
    fun resetNightMode() {
        // Clearing first matters: if the mode were set while the set still held this test's
        // delegates, setting it would try to recreate those activities.
        forgetOpenActivities()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The snackbar queue is static too; a snackbar of an earlier test whose timeout died with
        // its looper would hold back every later one.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs every task queued on the main looper, such as fragment commits, dialog shows and
     * snackbar posts; without it, their effects are not yet visible to assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes the activity through create, start, resume and visible, and the idle lets the
     * fragment it commits actually attach.
     */
    private fun open(intent: Intent) =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get().also { idle() }

    /**
     * The preference fragment in the container; the cast throws if the container is empty or holds
     * another kind of fragment.
     */
    private fun shown(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat

    /**
     * No extras, so the activity shows the main list.
     */
    private fun main() = open(Intent(app, SettingsActivity::class.java))

    /** Clicks the main list's entry and opens the screen it asks for, as SettingsActivity does. */
    private fun openFromMain(key: String): SettingsActivity {
        val main = main()
        shown(main).findPreference<Preference>(key)!!.performClick()
        return open(shadowOf(main).nextStartedActivity)
    }

    /**
     * Depth-first search of the view tree; a view that matches is returned without searching its
     * own children, and the results keep tree order.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root)!!)
        else if (root is ViewGroup) (0 until root.childCount).flatMap { find(root.getChildAt(it), type) }
        else emptyList()

    /**
     * Collects every TextView's text in the window, hidden ones included, since find never checks
     * visibility; the snackbar and error messages are looked for in this list.
     */
    private fun texts(activity: SettingsActivity) = find(activity.window.decorView, TextView::class.java).map { it.text.toString() }

    /** Picks an entry in the dialog of a list preference. */
    private fun choose(fragment: PreferenceFragmentCompat, key: String, index: Int) {
        fragment.findPreference<ListPreference>(key)!!.performClick()
        // The click only schedules the dialog fragment; the idle adds it, so the lookup below
        // finds it.
        idle()
        // The dialog is looked up in the parent fragment manager under the tag the preference
        // library shows it with; if nothing is found, the cast of null throws.
        val dialog = fragment.parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") as DialogFragment
        (dialog.dialog as AlertDialog).listView.performItemClick(null, index, index.toLong())
        // The idle lets the dismissal and the preference's change handling finish before the
        // caller reads the summary.
        idle()
    }

    /**
     * Only entries that name a fragment count as screens, and there must be exactly ten of them,
     * so adding or removing a screen means changing the expected count.
     */
    @Test
    fun eachScreenOpensFromTheMainList() {
        val main = shown(main())
        val keys = (0 until main.preferenceScreen.preferenceCount).map { main.preferenceScreen.getPreference(it) }
            .filter { it.fragment != null }
        assertEquals(10, keys.size)
        for (entry in keys) {
            val screen = openFromMain(entry.key)
            // The opened activity must show the very fragment class the entry names, with the
            // entry's title as the activity title.
            assertEquals(entry.fragment, shown(screen).javaClass.name)
            assertEquals(entry.title, screen.title)
            // Exactly one back stack entry per screen; the clear-data test relies on this count
            // dropping to 0 when the screen goes back.
            assertEquals(1, screen.supportFragmentManager.backStackEntryCount)
        }
    }

    /**
     * Checking the light button sets MODE_NIGHT_NO and disables the darken-websites switch, while
     * the dark button sets MODE_NIGHT_YES and enables it. The main list then summarises the choice
     * as "Dark", and the stored choice is applied again on app start.
     */
    @Test
    fun themeChangesNightModeTheSwitchAndTheSummary() {
        // Activities left over from earlier tests would otherwise be recreated by the night-mode
        // changes below.
        forgetOpenActivities()
        // The settings_fragment extra names the fragment class to show, so the theme screen opens
        // without going through the main list.
        val screen = open(Intent(app, SettingsActivity::class.java).putExtra("settings_fragment", ThemeFragment::class.java.name))
        val radios = find(screen.window.decorView, RadioGroup::class.java).single()
        val darken = shown(screen).findPreference<SwitchPreferenceCompat>("darken_websites")!!

        // RadioGroup.check calls the group's change listener right away, so the mode can be
        // asserted with no idle.
        radios.check(R.id.light_radio)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertFalse(darken.isEnabled)
        radios.check(R.id.dark_radio)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(darken.isEnabled)
        // Lets work posted by the mode change run before another activity is opened.
        idle()
        assertEquals("Dark", shown(main()).findPreference<Preference>("theme_tri")!!.summary)

        // The stored theme applies again when the app starts.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Night mode was just reset to follow-system, so YES afterwards can only come from startup
        // reading the stored theme.
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    /**
     * The summaries show the chosen entry's label. search_engine is also checked for its stored
     * value, while close_tabs is first checked for its default summary "Manually" and then for
     * "After one week" after the third entry is picked.
     */
    @Test
    fun searchEngineAndCloseTabsShowInTheirSummaries() {
        val main = shown(main())
        choose(main, "search_engine", 2)
        assertEquals("Google", main.findPreference<Preference>("search_engine")!!.summary)
        assertEquals("google", PreferenceManager.getDefaultSharedPreferences(app).getString("search_engine", null))

        val tabs = shown(openFromMain("tabs"))
        assertEquals("Manually", tabs.findPreference<Preference>("close_tabs")!!.summary)
        choose(tabs, "close_tabs", 2)
        assertEquals("After one week", tabs.findPreference<Preference>("close_tabs")!!.summary)
    }

    /**
     * performClick toggles the switch and its listeners run synchronously, so the summary changes
     * from "Off" to "On" without an idle.
     */
    @Test
    fun volumeKeysSummaryFollowsTheSwitch() {
        val main = shown(main())
        val volume = main.findPreference<SwitchPreferenceCompat>("volume_scroller")!!
        assertEquals("Off", volume.summary)
        volume.performClick()
        assertEquals("On", volume.summary)
    }

    /**
     * The cleanup screen is a single group of seven radio buttons with the first one checked by
     * default. Checking the second child, at index 1, must store "week" under history_cleanup in
     * the default shared preferences.
     */
    @Test
    fun cleanupHistoryStoresThePeriodTheWorkerReads() {
        val screen = openFromMain("cleanup_history")
        val radios = find(screen.window.decorView, RadioGroup::class.java).single()
        assertEquals(7, radios.childCount)
        assertEquals("Never, I clear it myself", radios.findViewById<RadioButton>(radios.checkedRadioButtonId).text)
        radios.check(radios.getChildAt(1).id)
        assertEquals("week", PreferenceManager.getDefaultSharedPreferences(app).getString("history_cleanup", null))
    }

    /**
     * Each of the three entries opens a LicensesDialogFragment whose WebView loads the page from
     * the APK assets. The asset itself is also read, to prove it exists and holds an h1 heading.
     */
    @Test
    fun aboutEntriesShowTheirPages() {
        val about = shown(openFromMain("about"))
        for ((key, page) in listOf("privacy_policy" to "privacy_policy.html", "terms_and_conditions" to "terms_and_conditions.html",
                "licenses" to "open_source_licenses.html")) {
            about.findPreference<Preference>(key)!!.performClick()
            idle()
            // last() is the dialog just opened only because the previous one was dismissed and its
            // removal ran during the idle at the end of the loop.
            val dialog = about.childFragmentManager.fragments.last() as LicensesDialogFragment
            val webView = find(dialog.requireDialog().window!!.decorView, WebView::class.java).single()
            assertEquals("file:///android_asset/$page", shadowOf(webView).lastLoadedUrl)
            assertTrue(app.assets.open(page).reader().readText().contains("<h1>"))
            dialog.dismiss()
            idle()
        }
    }

    /**
     * The switch mirrors the system's answer, so clicking it does not untick it; instead it opens
     * the system's default-apps settings.
     */
    @Test
    fun setAsDefaultBrowserFollowsTheSystemAndOpensItsScreen() {
        val activity = main()
        val switch = shown(activity).findPreference<SwitchPreferenceCompat>("set_as_default_browser")!!
        // BrowserActivity is the only app here that opens web links, so the system's answer is this app
        assertTrue(switch.isChecked)
        switch.performClick()
        assertTrue(switch.isChecked)
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    /**
     * The sponsored entry stays disabled until the opt-in is clicked. The opt-in is stored in the
     * "homepage" preferences file, opened with mode 0 (private), and not in the default file.
     */
    @Test
    fun homepageSponsoredOptInEnablesTheSponsoredEntry() {
        val homepage = shown(openFromMain("homepage"))
        val sponsored = homepage.findPreference<Preference>("sponsored_prefs")!!
        assertFalse(sponsored.isEnabled)
        homepage.findPreference<Preference>("sponsored_user")!!.performClick()
        assertTrue(sponsored.isEnabled)
        assertTrue(app.getSharedPreferences("homepage", 0).getBoolean("sponsored_user", false))
    }

    /**
     * A cookie and one history entry are set up first. From the main list, the default ticks clear
     * history but keep cookies, a snackbar confirms, and the screen pops itself. Opened alone, the
     * screen starts with history and cache ticked and cookies not, so clicking those two leaves
     * nothing ticked and disables the button, and ticking cookies enables it again.
     */
    @Test
    fun clearDataClearsTheTickedDataThenGoesBack() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://example.org", "a=b")
        val history = FallbackSettingsStore.instance.historyQueries
        // Each call adds one entry matching "example", so visits() reads 1 after a single call.
        fun visit() = history.insertEntry("https://example.org/", "Example", 1_700_000_000, 19_675)
        fun visits() = history.selectAllEntriesWithQuery("example").executeAsList().size
        visit()
        val screen = openFromMain("clear_browsing_data")
        screen.findViewById<View>(R.id.clear_data_button).performClick()
        idle()
        assertEquals(0, visits())
        // The cookie surviving shows that the default selection leaves cookies out.
        assertEquals("a=b", cookies.getCookie("https://example.org"))
        assertTrue(texts(screen).contains("Browsing data cleared"))
        // The count was 1 while the screen was shown (see the first test), so 0 means the screen
        // has gone back.
        assertEquals(0, screen.supportFragmentManager.backStackEntryCount)

        // Opened on its own (from history), the button needs a ticked box and then leaves the screen.
        visit()
        // The screen is opened directly through the settings_section extra rather than from the
        // main list.
        val alone = open(Intent(app, SettingsActivity::class.java).putExtra("settings_section", 2))
        val button = alone.findViewById<View>(R.id.clear_data_button)
        for (key in listOf("clear_history", "clear_cache")) shown(alone).findPreference<Preference>(key)!!.performClick()
        assertFalse(button.isEnabled)
        shown(alone).findPreference<Preference>("clear_cookies")!!.performClick()
        assertTrue(button.isEnabled)
        button.performClick()
        // Now only cookies were ticked, so the cookie is gone while the history entry added just
        // before stays.
        assertEquals(null, cookies.getCookie("https://example.org"))
        assertEquals(1, visits())
        assertTrue(alone.isFinishing)
    }

    /**
     * With handlers present, captions start the system captioning settings, and feedback starts a
     * SENDTO mail intent with a fixed address and subject. Once no activity can take an intent,
     * each screen shows its own message instead.
     */
    @Test
    fun captionsAndFeedbackOpenTheirAppsOrSayThereIsNone() {
        val accessibility = openFromMain("accessibility")
        shown(accessibility).findPreference<Preference>("captions")!!.performClick()
        assertEquals(Settings.ACTION_CAPTIONING_SETTINGS, shadowOf(accessibility).nextStartedActivity.action)

        val experimental = openFromMain("experimental_features")
        experimental.findViewById<View>(R.id.send_experimental_feedback).performClick()
        val mail = shadowOf(experimental).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@browserq.example", mail.dataString)
        assertEquals("BrowserQ experimental features feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // With no app for either, each screen says so (one message at a time).
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent; the
        // idle then lets the message appear on screen.
        shown(accessibility).findPreference<Preference>("captions")!!.performClick()
        idle()
        assertTrue(texts(accessibility).contains("Caption settings are not available on this device"))
        experimental.findViewById<View>(R.id.send_experimental_feedback).performClick()
        idle()
        assertTrue(texts(experimental).contains("No app can send e-mail"))
    }
}
