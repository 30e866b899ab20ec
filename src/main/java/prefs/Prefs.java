/*
 * Three names for the same lookup: each returns the default SharedPreferences of the application
 * context that AppContext gives.
 */
package prefs;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.AppContext;

/**
 * The app's default preferences (the settings screens write them), under the names callers use.
 */
public final class Prefs {
    public static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    public static SharedPreferences getPreferences() {
        return get();
    }

    public static SharedPreferences getDefault() {
        return get();
    }
}
