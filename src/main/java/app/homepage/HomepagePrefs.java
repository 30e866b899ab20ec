/*
 * Process-wide holder for the preferences store named homepage, created lazily by getInstance.
 */
package app.homepage;

import android.content.SharedPreferences;

import com.talvelor.browserq.work.PreferenceStore;

public final class HomepagePrefs {
    public final SharedPreferences prefs;
    public static HomepagePrefs instance;

    public HomepagePrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Synchronized so that concurrent first calls through getInstance create a single instance.
     */
    public static synchronized HomepagePrefs getInstance() {
        if (instance == null) {
            instance = new HomepagePrefs(PreferenceStore.open("homepage"));
        }
        return instance;
    }
}
