/*
 * Enables or disables a theme-dependent switch preference whenever the theme_tri setting changes:
 * the system and dark themes enable it and the light theme disables it. switchPreference must be
 * assigned before the listener fires.
 */
package theme;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import com.talvelor.browserq.R;
import com.talvelor.browserq.settings.theme.ThemeFragment;

import java.util.Objects;

public final class ThemeSwitchBinder {
    public final ThemeFragment fragment;
    public Preference switchPreference;

    public boolean checked;
    public final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("theme_tri".equals(key)) {
                // Reads with the theme_default string as fallback, so a cleared key is judged by
                // the default theme.
                String theme = sharedPreferences.getString("theme_tri", ThemeSwitchBinder.this.fragment.getResources().getString(R.string.theme_default));
                Objects.requireNonNull(theme);
                boolean enabled = true;
                switch (theme) {
                    case "system":
                    case "dark":
                        break;
                    case "light":
                        enabled = false;
                        break;
                    default:
                        // Matching is exact and case-sensitive, so any other stored value, for
                        // example "Dark", throws.
                        throw new IllegalArgumentException("Invalid app theme=".concat(theme));
                }
                ThemeSwitchBinder.this.switchPreference.setEnabled(enabled);
            }
        }
    };

    public ThemeSwitchBinder(ThemeFragment themeFragment) {
        this.fragment = themeFragment;
    }
}
