/*
 * Displays the history cleanup settings from their XML resource and, each time the fragment
 * starts, sets the host activity's title to the cleanup history string.
 */
package com.talvelor.browserq.settings.privacy;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talvelor.browserq.R;

import annotations.UsedByReflection;

@UsedByReflection
public class CleanupHistoryFragment extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.cleanup_history_preferences, rootKey);
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.cleanup_history);
    }
}
