/*
 * A lazily created singleton over the homepage preferences file; callers read and write
 * preferences directly.
 */
package sponsored;

import android.content.SharedPreferences;

import com.talvelor.browserq.work.PreferenceStore;

/** The "homepage" preferences, where the sponsored opt-in and the sponsored state live. */
public final class AppPreferences {
    public static AppPreferences instance;
    public final SharedPreferences preferences;

    public AppPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized AppPreferences getInstance() {
        // synchronized, so racing first calls open only one instance.
        if (instance == null) {
            instance = new AppPreferences(PreferenceStore.open("homepage"));
        }
        return instance;
    }
}
