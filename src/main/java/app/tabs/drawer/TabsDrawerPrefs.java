package app.tabs.drawer;

import android.content.SharedPreferences;

import work.SharedPrefs;

public final class TabsDrawerPrefs {
    public final SharedPreferences prefs;

    /**
     * Backed by the "tabs_drawer" preferences; TabsDrawer keeps its "visible" flag here.
     */
    public TabsDrawerPrefs() {
        this.prefs = SharedPrefs.get("tabs_drawer");
    }
}
