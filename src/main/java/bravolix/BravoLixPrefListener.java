/*
 * Sets the owner's preference summary to on or off whenever the volume_scroller shared preference
 * changes; all other keys are ignored.
 */
package bravolix;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import com.talvelor.browserq.R;

final class BravoLixPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final BravoLixPrefController owner;

    BravoLixPrefListener(BravoLixPrefController owner) {
        this.owner = owner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("volume_scroller".equals(key)) {
            // A missing value reads as false, so the summary then shows off.
            boolean enabled = prefs.getBoolean("volume_scroller", false);
            // owner.preference must already be assigned before a volume_scroller change arrives.
            Preference preference = owner.preference;
            preference.setSummary(preference.getContext().getString(enabled ? R.string.on : R.string.off));
        }
    }
}
