/*
 * Holds the shared preferences store named tabs_drawer, where the drawer saves its visibility.
 */
package app.tabs.drawer;

import android.content.SharedPreferences;

import com.talvelor.browserq.work.PreferenceStore;

public final class TabsDrawerPrefs {
    public final SharedPreferences prefs;

    public TabsDrawerPrefs() {
        this.prefs = PreferenceStore.open("tabs_drawer");
    }
}
