/*
 * Backs the settings screen's preferences with the default SharedPreferences and turns the stored
 * theme into AppCompat's night mode. Writes go through putString, which stores the value and then
 * runs applyTheme. applyTheme reads "theme_tri" back and hands the matching mode to
 * AppCompatDelegate.
 */
package themes;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceManager;

import app.AppContext;

import com.talvelor.browserq.R;

/**
 * The app theme ("theme_tri": light, dark or system) in the default preferences, applied as
 * AppCompat's night mode whenever it is stored and at app start.
 */
public final class ThemeManager extends PreferenceDataStore {
    private static ThemeManager instance;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    /** The stored theme; with none stored, defValue or else the app's default theme. */
    @Override
    public String getString(String key, String defValue) {
        // With defValue null, the fallback is the theme_default string resource. That is how
        // applyTheme gets a value before any theme is stored.
        return preferences().getString(key, defValue != null ? defValue : AppContext.get().getString(R.string.theme_default));
    }

    @Override
    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
        // Every key written through this store triggers applyTheme. The value just put is already
        // visible to it, because apply updates the in-memory preferences before writing to disk.
        applyTheme();
    }

    public void applyTheme() {
        int mode;
        // "light" maps to night mode off, "dark" to night mode on, and any other string to
        // following the system.
        switch (getString("theme_tri", null)) {
            case "light":
                mode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case "dark":
                mode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            default:
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
