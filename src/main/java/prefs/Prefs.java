package prefs;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.AppContext;

/** The app's default preferences, the file the settings screens write. */
public final class Prefs {
    public static SharedPreferences get() {
        return getPreferences();
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    public static SharedPreferences getDefault() {
        return getPreferences();
    }
}
