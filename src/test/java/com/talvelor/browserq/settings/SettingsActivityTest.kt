/*
 * Robolectric tests for the settings activity. The main list opens a sub-screen by starting a
 * second SettingsActivity whose intent extras name the fragment and ask for a back stack.
 * DeviceUtils.openSettings opens the screen for a section number. shown reads the preference
 * fragment currently in the container.
 */
package com.talvelor.browserq.settings

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceFragmentCompat
import app.settings.MainSettingsFragment
import com.talvelor.browserq.R
import com.talvelor.browserq.settings.privacy.ClearDataFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.DeviceUtils

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private fun open(intent: Intent) =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get().also {
            // Idles the main looper so pending fragment transactions are committed before the
            // fragment is read.
            shadowOf(Looper.getMainLooper()).idle()
        }

    private fun shown(activity: SettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PreferenceFragmentCompat

    @Test
    fun mainListOpensAScreenThroughASecondInstance() {
        val activity = open(Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java))
        val main = shown(activity)
        assertTrue(main is MainSettingsFragment)
        assertEquals("Settings", activity.title)

        // Clicking "homepage" does not swap fragments in place. It starts another SettingsActivity
        // carrying the fragment's class name and the back-stack flag.
        main.onPreferenceTreeClick(main.findPreference("homepage")!!)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HomepageSettingsFragment::class.java.name, next.getStringExtra("settings_fragment"))
        assertTrue(next.getBooleanExtra("settings_backstack", false))

        val homepage = open(next)
        assertTrue(shown(homepage) is HomepageSettingsFragment)
        // The back-stack flag leaves exactly one entry, so back returns to the screen beneath.
        assertEquals(1, homepage.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun openSettingsLandsOnItsSection() {
        val from = open(Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java))
        // Section 2 opens the clear-data screen.
        DeviceUtils.openSettings(from, 2)
        val intent = shadowOf(from).nextStartedActivity
        assertTrue(shown(open(intent)) is ClearDataFragment)
    }
}
