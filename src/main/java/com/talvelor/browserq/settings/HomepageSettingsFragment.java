/*
 * Homepage settings screen whose values live in the "homepage" shared-preferences file.
 * onCreatePreferences inflates the screen and then wires the sponsored_user switch and the
 * sponsored_prefs entry into a SponsoredPreferenceUpdater, which holds the switch listener, a
 * store and that store's change listener. The store listener is registered at creation and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.talvelor.browserq.settings;

import android.os.Bundle;
import android.os.StrictMode;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import androidx.annotation.Keep;

import com.talvelor.browserq.R;

import listeners.SponsoredUserChangeListener;
import app.settings.SponsoredPreferenceUpdater;
import prefs.PreferenceLookup;

/**
 * Fragment used in the Settings page to show options available to home pages.
 */
@Keep
public class HomepageSettingsFragment extends PreferenceFragmentCompat {

    private final SponsoredPreferenceUpdater mSponsoredAgent = new SponsoredPreferenceUpdater(this);


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        final PreferenceManager preferenceManager = getPreferenceManager();
        // Must run before setPreferencesFromResource so the inflated preferences read and write
        // the homepage file instead of the default one.
        preferenceManager.setSharedPreferencesName("homepage");

        // Load preferences from the resource file.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        // Disk reads are allowed for the duration of inflation because loading the preferences
        // file may read disk on this thread; the finally block restores the previous policy even
        // if inflation throws.
        try {
            setPreferencesFromResource(R.xml.homepage_preferences, rootKey);
        } finally {
            if (policy != null) {
                StrictMode.setThreadPolicy(policy);
            }
        }

        requireActivity().setTitle(R.string.homepage);

        // Bind the sponsored preferences and listen to their changes.
        PreferenceFragmentCompat fragment = mSponsoredAgent.fragment;
        // The sponsored_user entry in the XML must be a switch preference for this cast to hold.
        SwitchPreferenceCompat sponsoredUser = (SwitchPreferenceCompat) PreferenceLookup.find(
                fragment.getPreferenceScreen(), "sponsored_user");
        SponsoredUserChangeListener changeListener = mSponsoredAgent.sponsoredUserListener;
        sponsoredUser.setOnPreferenceChangeListener(changeListener);
        // Calling the listener once with the current checked state applies that state at startup,
        // since the framework otherwise invokes it only on later changes.
        changeListener.onPreferenceChange(sponsoredUser, sponsoredUser.isChecked());
        mSponsoredAgent.sponsoredPrefs = PreferenceLookup.find(
                fragment.getPreferenceScreen(), "sponsored_prefs");
        // Registered here once per screen creation; the matching unregister is in onDestroy.
        mSponsoredAgent.store.registerListener(mSponsoredAgent.prefsListener);
    }

    @Override
    public void onDestroy() {
        // Unregisters directly on the store's SharedPreferences with the same listener object,
        // which undoes the registration made in onCreatePreferences.
        super.onDestroy();
        // Stop listening to the store.
        mSponsoredAgent.store.sharedPreferences.unregisterOnSharedPreferenceChangeListener(
                mSponsoredAgent.prefsListener);
    }
}
