/*
 * Settings screen inflated from about_preferences, where three preference keys each open a bundled
 * HTML asset in the licenses dialog and any other click gets the default handling. It also sets
 * the activity title every time the fragment starts.
 */
package com.talvelor.browserq.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import androidx.annotation.Keep;

import com.talvelor.browserq.R;

import app.settings.LicensesDialogFragment;

@Keep
public class AboutFragment extends PreferenceFragmentCompat {

    private static final String PREF_PRIVACY_POLICY = "privacy_policy";
    private static final String PREF_TERMS_AND_CONDITIONS = "terms_and_conditions";
    private static final String PREF_LICENSES = "licenses";


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.about_preferences, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // String.valueOf turns a null key into the text "null", so a preference without a key
        // falls through to the default handling instead of making the switch throw.
        switch (String.valueOf(preference.getKey())) {
            // Show URLs using the licenses dialog.
            case PREF_PRIVACY_POLICY:
                // The child fragment manager ties the dialog to this fragment's lifecycle.
                LicensesDialogFragment.showLicenses(getChildFragmentManager(),
                        "file:///android_asset/privacy_policy.html");
                // Returning true marks the click as handled, so the framework takes no further
                // action for it.
                return true;
            case PREF_TERMS_AND_CONDITIONS:
                LicensesDialogFragment.showLicenses(getChildFragmentManager(),
                        "file:///android_asset/terms_and_conditions.html");
                return true;
            case PREF_LICENSES:
                LicensesDialogFragment.showLicenses(getChildFragmentManager(),
                        "file:///android_asset/open_source_licenses.html");
                return true;
        }
        // Handle the click for other preferences.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting it on each start reapplies the title whenever the fragment becomes visible
        // again.
        requireActivity().setTitle(R.string.about_pluma);
    }
}
