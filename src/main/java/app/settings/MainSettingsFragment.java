/*
 * Builds the root settings screen from main_preferences and wires three helper controllers to
 * their entries. onCreatePreferences finds each entry by key and registers that controller's
 * change listener on the fragment's SharedPreferences. It also calls each listener once, so every
 * summary starts filled in. onDestroy unregisters the same listeners. The default-browser
 * controller is refreshed on every resume and gets first claim on clicks.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.talvelor.browserq.R;
import com.talvelor.browserq.settings.defaultbrowser.DefaultBrowserController;
import com.talvelor.browserq.settings.defaultbrowser.DefaultBrowserControllerFactory;

import bravolix.BravoLixPrefController;
import prefs.PreferenceLookup;
import searchpreference.SearchEnginePrefController;
import theme.ThemePreferenceBinder;

/**
 * The main settings list; its entries open the other settings screens. The default-browser switch
 * follows the system, and the search engine, theme and volume-key entries show their values.
 */
public class MainSettingsFragment extends PreferenceFragmentCompat {
    private DefaultBrowserController defaultBrowser;
    /**
     * These controllers are created with the fragment, but they have no preference until
     * onCreatePreferences assigns one.
     */
    private final SearchEnginePrefController searchEngine = new SearchEnginePrefController(this);
    private final ThemePreferenceBinder theme = new ThemePreferenceBinder(this);
    private final BravoLixPrefController volumeScroller = new BravoLixPrefController(this);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.main_preferences, rootKey);
        // Created and bound only after the XML has loaded. onResume and onPreferenceTreeClick both
        // use it, so both rely on onCreatePreferences having run first.
        defaultBrowser = DefaultBrowserControllerFactory.createController(this);
        defaultBrowser.bindPreference();
        searchEngine.preference = PreferenceLookup.find(getPreferenceScreen(), "search_engine");
        theme.preference = PreferenceLookup.find(getPreferenceScreen(), "theme_tri");
        volumeScroller.preference = PreferenceLookup.find(getPreferenceScreen(), "volume_scroller");
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // keys and the listener array are paired by index, so both must list the controllers in
        // the same order.
        String[] keys = {"search_engine", "theme_tri", "volume_scroller"};
        SharedPreferences.OnSharedPreferenceChangeListener[] listeners = listeners();
        for (int i = 0; i < keys.length; i++) {
            prefs.registerOnSharedPreferenceChangeListener(listeners[i]);
            // The summaries show the stored values from the start.
            listeners[i].onSharedPreferenceChanged(prefs, keys[i]);
        }
    }

    /**
     * Builds a new array on each call but from the same listener objects, so onDestroy unregisters
     * exactly what onCreatePreferences registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener[] listeners() {
        return new SharedPreferences.OnSharedPreferenceChangeListener[] {
                searchEngine.listener, theme.listener, volumeScroller.listener};
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default browser can change outside the app.
        defaultBrowser.updateState();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // When the default-browser controller handles the click, the default handling is skipped.
        return defaultBrowser.onPreferenceTreeClick(preference) || super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set on every start, so it comes back whenever this screen becomes visible
        // again.
        requireActivity().setTitle(R.string.settings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens on destroy rather than on stop, so the summaries keep updating
        // while the screen sits in the back stack.
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        for (SharedPreferences.OnSharedPreferenceChangeListener listener : listeners()) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
