/*
 * After inflating the theme screen, hands the darken_websites switch to a ThemeSwitchBinder. The
 * binder's listener is then registered on the shared preferences, called once, and removed in
 * onDestroy.
 */
package com.talvelor.browserq.settings.theme;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talvelor.browserq.R;

import annotations.UsedByReflection;

import prefs.PreferenceLookup;

import theme.ThemeSwitchBinder;

/**
 * The theme settings: light, dark or system, and the switch that only applies to a dark theme.
 */
@UsedByReflection
public class ThemeFragment extends PreferenceFragmentCompat {
    private final ThemeSwitchBinder darkSwitch = new ThemeSwitchBinder(this);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.theme_preferences, rootKey);
        darkSwitch.switchPreference = PreferenceLookup.find(getPreferenceScreen(), "darken_websites");
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        prefs.registerOnSharedPreferenceChangeListener(darkSwitch.listener);
        // Primed with the theme_tri key rather than the switch's own key, because the switch
        // depends on the chosen theme. Registering alone would not call the listener for the
        // stored value.
        darkSwitch.listener.onSharedPreferenceChanged(prefs, "theme_tri");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(darkSwitch.listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.theme);
    }
}
