/*
 * WorkManager job that starts a transaction on the shared FallbackSettingsStore, passing true and
 * an OnSuccessAction built from 2, then reports success; any exception from the transaction
 * escapes doWork uncaught.
 */
package com.talvelor.browserq.favicon;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.tab.OnSuccessAction;
import app.tabs2.FallbackSettingsStore;

/**
 * Worker that cleans up stored favicons.
 */
public class FavIconCleanUpWorker extends Worker {
    public FavIconCleanUpWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        FallbackSettingsStore.instance.transaction(true, new OnSuccessAction(2));
        return new Result.Success();
    }
}
