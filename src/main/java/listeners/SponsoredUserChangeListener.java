/*
 * Forwards each change of the sponsored switch to the updater and always accepts it, so the switch
 * keeps its new value.
 */
package listeners;

import androidx.preference.Preference;

import app.settings.SponsoredPreferenceUpdater;

/**
 * The sponsored opt-in switch: its new value enables or disables the sponsored preferences.
 */
public final class SponsoredUserChangeListener implements Preference.OnPreferenceChangeListener {
    public final SponsoredPreferenceUpdater updater;

    public SponsoredUserChangeListener(SponsoredPreferenceUpdater updater) {
        this.updater = updater;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a boolean preference: a null value fails on unboxing, and a non-Boolean
        // value throws ClassCastException.
        updater.setSponsoredEnabled((Boolean) newValue);
        return true;
    }
}
