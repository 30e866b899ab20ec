package app.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talvelor.browserq.R;

/**
 * The main settings list; its entries open the other settings screens.
 */
public class MainSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.main_preferences, rootKey);
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.settings);
    }
}
