/*
 * Keeps a settings preference's summary showing the chosen app theme. Its listener reacts only to
 * changes of the theme_tri key and maps the stored value to its display entry. preference must be
 * set before the listener fires, since it is dereferenced without a check.
 */
package theme;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.Preference;

import app.history.BrowserUtils;
import app.settings.MainSettingsFragment;

import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.EntryValueLookup;

import java.util.Objects;

public final class ThemePreferenceBinder {
    public final MainSettingsFragment fragment;
    public Preference preference;
    public final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            MainSettingsFragment mainSettingsFragment = ThemePreferenceBinder.this.fragment;
            if ("theme_tri".equals(key)) {
                // Falls back to the theme_default string when the key has no value, so the lookup
                // still receives a theme.
                String theme = sharedPreferences.getString("theme_tri", mainSettingsFragment.getResources().getString(R.string.theme_default));
                Objects.requireNonNull(theme);
                Preference preference = ThemePreferenceBinder.this.preference;
                Resources resources = mainSettingsFragment.getResources();
                // The value-to-entry table is built on first need and cached in a static field, so
                // later changes reuse it.
                if (BrowserUtils.themeEntries == null) {
                    BrowserUtils.themeEntries = new EntryValueLookup(R.array.theme_entries_values, R.array.theme_entries);
                }
                preference.setSummary(BrowserUtils.themeEntries.getEntryForValue(resources, theme));
            }
        }
    };

    public ThemePreferenceBinder(MainSettingsFragment mainSettingsFragment) {
        this.fragment = mainSettingsFragment;
    }
}
