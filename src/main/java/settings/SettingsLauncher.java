/*
 * Starts the settings activity, and can open it at the homepage fragment through two extras that
 * the activity reads.
 */
package settings;

import android.app.Activity;
import android.content.Intent;

import com.talvelor.browserq.settings.SettingsActivity;

/**
 * Opens the settings screen; a non-zero page opens the homepage settings.
 */
public final class SettingsLauncher {
    public static final int MAIN = 0;
    public static final int HOMEPAGE = 1;

    public static void open(Activity activity, int page) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // Only HOMEPAGE adds the extras; MAIN and any other value, such as 2, open the default
        // settings page.
        if (page == HOMEPAGE) {
            intent.putExtra("settings_fragment", "com.talvelor.browserq.settings.HomepageSettingsFragment");
            intent.putExtra("settings_backstack", true);
        }
        activity.startActivity(intent);
    }
}
