/*
 * Keeps the fragment's sponsored_prefs entry enabled only when the sponsored_user flag in the
 * homepage preferences file is set. prefsListener ignores every other key and reads the flag with
 * a default of false, so removing the flag disables the entry. Store wraps that preferences file
 * so the listener can be registered on it.
 */
package app.settings;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talvelor.browserq.work.PreferenceStore;

import listeners.SponsoredUserChangeListener;

/**
 * Keeps the homepage screen's sponsored preferences enabled only while the user has opted in to
 * sponsored content (`sponsored_user` in the "homepage" file).
 */
public final class SponsoredPreferenceUpdater {
    public final PreferenceFragmentCompat fragment;
    public final SponsoredUserChangeListener sponsoredUserListener = new SponsoredUserChangeListener(this);
    public final Store store = new Store(PreferenceStore.open("homepage"));
    public Preference sponsoredPrefs;
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, and a listener
     * nothing else references could be collected and stop firing.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = (prefs, key) -> {
        if ("sponsored_user".equals(key)) {
            setSponsoredEnabled(prefs.getBoolean(key, false));
        }
    };

    public SponsoredPreferenceUpdater(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    public void setSponsoredEnabled(boolean enabled) {
        // Looked up by key on each call, so nothing happens until the fragment's screen contains
        // that entry.
        Preference preference = fragment.findPreference("sponsored_prefs");
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    public static final class Store {
        public final SharedPreferences sharedPreferences;

        public Store(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
    }
}
