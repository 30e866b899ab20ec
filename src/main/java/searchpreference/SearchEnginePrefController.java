/*
 * Keeps the search engine preference's summary in step with the stored choice. Once registered
 * with a SharedPreferences instance, the listener reacts only to the "search_engine" key. It reads
 * the stored value, falling back to a default string resource. It then maps that value through a
 * shared value-to-entry table to its display entry and sets the entry as the summary.
 */
package searchpreference;

import app.settings.MainSettingsFragment;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.WebUtils;
import com.talvelor.browserq.utils.EntryValueLookup;

import java.util.Objects;

public final class SearchEnginePrefController {
    public final MainSettingsFragment fragment;
    /**
     * Assigned after construction; the listener dereferences it without a null check, so it must
     * be set before the first "search_engine" change arrives.
     */
    public Preference preference;

    // Shows the entry of the selected search engine on the preference whenever it changes.
    public final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            Fragment settingsFragment = fragment;
            // Comparing from the literal side means a null key is ignored like any other key.
            if ("search_engine".equals(key)) {
                String value = preferences.getString("search_engine",
                        settingsFragment.getResources().getString(R.string.search_engine_default));
                // Throws at once if getString produced null, instead of passing null into the
                // lookup.
                Objects.requireNonNull(value);
                Preference pref = preference;
                Resources resources = settingsFragment.getResources();
                // The lookup table is created lazily on first use and cached in a static field on
                // WebUtils. It pairs the values array with the entries array, so later changes
                // reuse the same table.
                if (WebUtils.searchEngines == null) {
                    WebUtils.searchEngines = new EntryValueLookup(R.array.search_engine_entries_values, R.array.search_engine_entries);
                }
                // Resources are passed with the value so the table can read both arrays when it
                // resolves the entry.
                pref.setSummary(WebUtils.searchEngines.getEntryForValue(resources, value));
            }
        }
    };

    public SearchEnginePrefController(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
