/*
 * A lazily created singleton over the remote_config preferences file; save replaces the stored
 * config string.
 */
package prefs;

import android.content.SharedPreferences;

import com.talvelor.browserq.work.PreferenceStore;

/** The last remote config fetched, in its own preferences file. */
public final class RemoteConfigStore {
    public static RemoteConfigStore instance;
    public final SharedPreferences preferences;

    public RemoteConfigStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized RemoteConfigStore getInstance() {
        // synchronized, so the file is opened for only one instance even when first calls race.
        if (instance == null) {
            instance = new RemoteConfigStore(PreferenceStore.open("remote_config"));
        }
        return instance;
    }

    public void save(String config) {
        // apply writes to disk in the background, so save returns before the write finishes.
        preferences.edit().putString("config", config).apply();
    }
}
