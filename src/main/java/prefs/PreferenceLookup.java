/*
 * Turns a missing preference into an immediate NullPointerException whose message is the key,
 * instead of a null that fails later.
 */
package prefs;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.Objects;

public final class PreferenceLookup {
    /**
     * The preference with this key; a key that the XML does not declare fails at once.
     */
    public static Preference find(PreferenceGroup group, String key) {
        return Objects.requireNonNull(group.findPreference(key), key);
    }
}
