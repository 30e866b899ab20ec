/*
 * Runs as a WorkManager job that lazily creates one shared SponsoredRemoteConfigFetcher and asks
 * it to fetch. The work reports success when the fetch returns and asks WorkManager to retry when
 * it throws IOException.
 */
package com.talvelor.browserq.periodic;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.galneren.GalneRenPrefs;
import network.HttpClientHolder;
import prefs.RemoteConfigStore;
import app.remoteconfig.SponsoredRemoteConfigFetcher;

import java.io.IOException;

public class DailyNetworkWorker extends Worker {

    public DailyNetworkWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        try {
            SponsoredRemoteConfigFetcher fetcher;
            // Creating and reading the shared instance under one class lock means concurrent runs
            // of this worker build at most one fetcher.
            synchronized (SponsoredRemoteConfigFetcher.class) {
                if (SponsoredRemoteConfigFetcher.instance == null) {
                    SponsoredRemoteConfigFetcher.instance = new SponsoredRemoteConfigFetcher(
                            RemoteConfigStore.getInstance(), HttpClientHolder.getClient(),
                            GalneRenPrefs.getInstance());
                }
                fetcher = SponsoredRemoteConfigFetcher.instance;
            }
            // Called outside the lock so a slow fetch does not hold up other runs waiting for the
            // instance; only IOException becomes Retry, other exceptions are not caught here.
            fetcher.fetch();
            return new ListenableWorker.Result.Success();
        } catch (IOException e) {
            return new ListenableWorker.Result.Retry();
        }
    }
}
