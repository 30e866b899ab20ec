/*
 * Keeps the close-tabs preference's summary in step with its stored value. Once the listener is
 * registered on SharedPreferences, it reacts only to the close_tabs key and shows the entry label
 * that matches the value. closeTabsPreference must be assigned before that key changes, or the
 * listener throws NullPointerException.
 */
package selvanex;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.Preference;

import com.talvelor.browserq.R;
import com.talvelor.browserq.settings.tabs.SelvaNexFragment;
import com.talvelor.browserq.utils.EntryValueLookup;

import java.util.Objects;

import work.AppStatics;

public final class SelvaNexController {

    public final SelvaNexFragment fragment;
    public Preference closeTabsPreference;

    public final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            SelvaNexFragment fragment = SelvaNexController.this.fragment;

            if ("close_tabs".equals(key)) {
                // Falls back to the close_tabs_default string when the key holds no value.
                String oldValue = preferences.getString("close_tabs",
                        fragment.getResources().getString(R.string.close_tabs_default));
                Objects.requireNonNull(oldValue);
                Resources resources = fragment.getResources();
                // The value-to-label lookup maps close_tabs_entries_values to close_tabs_entries;
                // it is built once and cached in AppStatics for later calls.
                if (AppStatics.closeTabsLookup == null) {
                    AppStatics.closeTabsLookup = new EntryValueLookup(R.array.close_tabs_entries_values,
                            R.array.close_tabs_entries);
                }
                closeTabsPreference.setSummary(AppStatics.closeTabsLookup.getEntryForValue(resources, oldValue));
            }
        }
    };

    public SelvaNexController(SelvaNexFragment fragment) {
        this.fragment = fragment;
    }

}
