/*
 * Holds two SharedPreferences: the default app store and the "magic_search" store. getInstance is
 * synchronized, so concurrent first calls build a single shared instance.
 */
package app.galneren;

import android.content.SharedPreferences;

import prefs.Prefs;

import com.talvelor.browserq.work.PreferenceStore;

public final class GalneRenPrefs {

    public static synchronized GalneRenPrefs getInstance() {
        if (instance == null) {
            instance = new GalneRenPrefs(Prefs.getDefault(), PreferenceStore.open("magic_search"));
        }
        return instance;
    }

    public static GalneRenPrefs instance;
    public final SharedPreferences appPreferences;
    public final SharedPreferences searchPreferences;

    public GalneRenPrefs(SharedPreferences appPreferences, SharedPreferences searchPreferences) {
        this.appPreferences = appPreferences;
        this.searchPreferences = searchPreferences;
    }
}
