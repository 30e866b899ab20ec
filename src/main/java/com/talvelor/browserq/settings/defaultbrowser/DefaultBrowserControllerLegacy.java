/*
 * Gives the settings screen a default browser controller that does nothing except disable the
 * switch when the preference is bound.
 */
package com.talvelor.browserq.settings.defaultbrowser;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.talvelor.browserq.proguard.DoNotInline;

import prefs.PreferenceLookup;

/**
 * Fallback below API 24. The switch is disabled, its state is never refreshed, and clicks are
 * left to the caller.
 */
@DoNotInline
class DefaultBrowserControllerLegacy implements DefaultBrowserController {
    private final PreferenceFragmentCompat fragment;

    public DefaultBrowserControllerLegacy(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void bindPreference() {
        // Uses the same key as the API 24 controller. A preference of another type under this key
        // makes the cast throw ClassCastException.
        final SwitchPreferenceCompat defaultBrowserPreference = (SwitchPreferenceCompat) PreferenceLookup.find(fragment.getPreferenceScreen(), "set_as_default_browser");
        defaultBrowserPreference.setEnabled(false);
    }

    @Override
    public final void updateState() {}

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        return false;
    }
}
