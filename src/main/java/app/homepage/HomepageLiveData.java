/*
 * Publishes the homepage preference flags as a HomepageState and listens to the homepage
 * SharedPreferences only while it has active observers. Each change reloads all three flags and
 * emits a new state only when one of them differs from the current value.
 */
package app.homepage;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

public final class HomepageLiveData extends LiveData<HomepageState> {
    public final HomepagePrefs homepagePrefs;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. The key
     * argument is ignored and all three flags are reread.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            HomepageLiveData liveData = HomepageLiveData.this;
            HomepagePrefs prefs = liveData.homepagePrefs;
            // Defaults when unset: favorites on, privacy report on, favorites collapsed.
            boolean favoritesEnabled = prefs.prefs.getBoolean("homepage_favorites_enabled", true);
            boolean privacyReportEnabled = prefs.prefs.getBoolean("homepage_privacy_report_enabled", true);
            boolean expanded = prefs.prefs.getBoolean("homepage_favorites_expanded", false);
            HomepageState value = liveData.getValue();
            // Emits on the first load or when any flag changes. For example, switching
            // homepage_favorites_expanded from false to true produces a new state, while a change
            // to an unrelated key in the same file leaves the value untouched.
            if (value == null ||
                    favoritesEnabled != value.favoritesEnabled ||
                    privacyReportEnabled != value.privacyReportEnabled ||
                    expanded != value.favoritesExpanded) {
                HomepageState homepageState = new HomepageState(
                        favoritesEnabled,
                        privacyReportEnabled,
                        expanded
                );
                liveData.setValue(homepageState);
            }
        }
    };

    public HomepageLiveData(HomepagePrefs prefs) {
        this.homepagePrefs = prefs;
    }

    @Override
    public final void onActive() {
        SharedPreferences sharedPreferences = homepagePrefs.prefs;

        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        // The first call loads the current values and emits if no value is set or something
        // changed while inactive. Since the key is ignored, the next two calls find no difference
        // and emit nothing.
        preferenceListener.onSharedPreferenceChanged(sharedPreferences, "homepage_favorites_enabled");
        preferenceListener.onSharedPreferenceChanged(sharedPreferences, "homepage_privacy_report_enabled");
        preferenceListener.onSharedPreferenceChanged(sharedPreferences, "homepage_favorites_expanded");
    }

    @Override
    public final void onInactive() {
        SharedPreferences.OnSharedPreferenceChangeListener listener = preferenceListener;
        // Changes made while inactive are not heard here; onActive catches up on the next
        // activation.
        homepagePrefs.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
