/*
 * Shows the accessibility settings from an XML resource and sets the screen title when the
 * fragment starts. A tap on the captions entry is intercepted and sends the user to the system
 * captioning settings. If no activity can take that request, a short message bar reports the error
 * instead.
 */
package com.talvelor.browserq.settings.accessibility;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;

import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.ContextUtils;

import annotations.UsedByReflection;

import messages.MessageBar;

@UsedByReflection
public class AccessibilityFragment extends PreferenceFragmentCompat
{
    private static final String PREF_CAPTIONS_KEY = "captions";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.accessibility_preferences, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Only the captions entry is handled here; every other preference goes to the base class.
        if (PREF_CAPTIONS_KEY.equals(preference.getKey())) {
            openCaptions();
            // Returning true marks the click as consumed, so the base class does nothing more for
            // this entry.
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    private void openCaptions() {
        final Intent captionsSettingsIntent = new Intent("android.settings.CAPTIONING_SETTINGS");
        // With FLAG_ACTIVITY_NEW_TASK the system captioning screen is started as a new task rather
        // than on top of this activity's task.
        captionsSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only a false result from tryStartActivity shows the error message.
        if (!ContextUtils.tryStartActivity(requireContext(), captionsSettingsIntent)) {
            MessageBar.make(requireView(), R.string.error_no_captions, Snackbar.LENGTH_SHORT, null).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.accessibility);
    }
}
