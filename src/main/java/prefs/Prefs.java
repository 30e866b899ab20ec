package prefs;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.AppContext;

/**
 * The app's default preferences (the settings screens write them).
 */
public final class Prefs {
    public static SharedPreferences get() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }
}
