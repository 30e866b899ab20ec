package com.talvelor.browserq.settings.defaultbrowser;

import androidx.preference.Preference;

/**
 * Sets up and handles the default browser preference.
 */
public interface DefaultBrowserController {
    /**
     * Call this first, because the API 24 controller's other methods use what it finds.
     */
    void bindPreference();
    void updateState();
    boolean onPreferenceTreeClick(Preference preference);
}
