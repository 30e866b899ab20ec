/*
 * Picks the default browser controller for the running platform: devices on API 24 (N) or later
 * get the interactive controller, older ones the disabled fallback.
 */
package com.talvelor.browserq.settings.defaultbrowser;

import android.os.Build;

import app.settings.MainSettingsFragment;

public final class DefaultBrowserControllerFactory {
    public static DefaultBrowserController createController(MainSettingsFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new DefaultBrowserApi24Controller(fragment);
        } else {
            return new DefaultBrowserControllerLegacy(fragment);
        }
    }
}
