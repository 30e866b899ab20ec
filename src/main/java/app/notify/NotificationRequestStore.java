/*
 * Stores how many times and when notification permission was last requested, in the
 * notification_requests preferences that NotificationPrompter reads to throttle its prompts.
 */
package app.notify;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import com.talvelor.browserq.work.PreferenceStore;

public final class NotificationRequestStore {
    public static final long requestIntervalMillis = TimeUnit.DAYS.toMillis(1);
    public final SharedPreferences prefs;

    public NotificationRequestStore() {
        SharedPreferences preferences = PreferenceStore.open("notification_requests");
        this.prefs = preferences;
    }

    public final void recordRequest() {
        SharedPreferences sharedPreferences = this.prefs;
        // Writes the current time and the incremented count in one editor, and apply saves them
        // asynchronously.
        sharedPreferences.edit().putLong("user_request_timestamp", System.currentTimeMillis()).putInt("user_request_count", sharedPreferences.getInt("user_request_count", 0) + 1).apply();
    }
}
