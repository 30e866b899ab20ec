/*
 * Connects a SelvaNexController to the tabs preference screen. The screen is inflated, the
 * controller is given its close_tabs preference, and then the controller's listener is registered
 * on the shared preferences. The listener is removed again in onDestroy.
 */
package com.talvelor.browserq.settings.tabs;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talvelor.browserq.R;

import annotations.UsedByReflection;

import prefs.PreferenceLookup;

import selvanex.SelvaNexController;

/**
 * The tabs settings: when to close tabs, with the chosen period as the summary.
 */
@UsedByReflection
public class SelvaNexFragment extends PreferenceFragmentCompat {
    private final SelvaNexController closeTabs = new SelvaNexController(this);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.tabs_preferences, rootKey);
        closeTabs.closeTabsPreference = PreferenceLookup.find(getPreferenceScreen(), "close_tabs");
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        prefs.registerOnSharedPreferenceChangeListener(closeTabs.listener);
        // Calling the listener once by hand fills in the summary when the screen opens, because
        // registering does not fire for values already stored.
        closeTabs.listener.onSharedPreferenceChanged(prefs, "close_tabs");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreatePreferences, using the same listener instance held
        // by the controller.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(closeTabs.listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.tabs);
    }
}
