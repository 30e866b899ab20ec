/*
 * WorkManager job that prunes browsing history by age: it maps the stored retention choice to a
 * day count, deletes rows visited before now minus that span, and notifies listeners of the
 * history queries.
 */
package com.talvelor.browserq.history.cleanup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.bookmark.data.SiteEventEmitter;
import app.history.BindEpochDay;
import app.tabs2.FallbackSettingsStore;

import app.AppContext;

import com.talvelor.browserq.R;

import database.DatabaseConnection;

import prefs.Prefs;

import java.util.concurrent.TimeUnit;

public class OldHistoryCleanUpWorker extends Worker {
    public OldHistoryCleanUpWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        // Deletes history entries older than the configured retention period; timestamps are in seconds.
        final long now = System.currentTimeMillis() / 1000L;
        // An unset preference falls back to a string resource, which must hold one of the keys
        // handled below.
        final String value = Prefs.getPreferences().getString("history_cleanup", AppContext.get().getResources().getString(R.string.history_cleanup_default));
        final long days;
        switch (value) {
            case "day" -> days = 1L;
            case "week" -> days = 7L;
            case "month" -> days = 30L;
            case "3month" -> days = 91L;
            case "6month" -> days = 182L;
            case "year" -> days = 365L;
            // "manually" gives -1 so the guard below skips deletion; unlisted values throw and
            // fail the job.
            case "manually" -> days = -1L;
            default -> throw new IllegalArgumentException("Unknown value: " + value);
        }
        if (days > 0) {
            // Example: "week" gives 7 days, 604800 seconds, so rows with visitedTimestamp below
            // now - 604800 are deleted.
            final long before = now - TimeUnit.DAYS.toSeconds(days);
            final DatabaseConnection queries = FallbackSettingsStore.instance.historyQueries;
            queries.driver.execute(1176433401, "DELETE FROM historyEntry\nWHERE visitedTimestamp < ?", 1, new BindEpochDay(before));
            queries.notifyQueries(1176433401, new SiteEventEmitter(6));
        }
        return new Result.Success();
    }
}
