/*
 * Background job that fetches sponsored favorites, but only after a stored flag marks them as
 * populated. It reads that flag from the shared preferences singleton. On first use it builds the
 * process-wide fetcher under a class lock, then runs one fetch.
 */
package com.talvelor.browserq.favorites.sponsored;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;
import net.NetworkClient;
import sponsored.AppPreferences;
import sponsored.SponsoredFavoritesFetcher;

public class SponsoredFavoritesGateWorker extends Worker {
    public SponsoredFavoritesGateWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        if (!AppPreferences.getInstance().preferences.getBoolean("sponsored_populated", false)) {
            Logger.tag("SponsoredFavoritesGateW").debug("Not scheduling worker because not populated");
            // Failure, not retry, so WorkManager does not rerun this work while the flag is false.
            return new Result.Failure();
        }

        try {
            SponsoredFavoritesFetcher fetcher;
            // Lazily create the shared fetcher instance.
            synchronized (SponsoredFavoritesFetcher.class) {
                // The check runs inside the lock so that concurrent workers build only one
                // fetcher.
                if (SponsoredFavoritesFetcher.instance == null) {
                    SponsoredFavoritesFetcher.instance = new SponsoredFavoritesFetcher(AppPreferences.getInstance(), NetworkClient.getInstance());
                }
                fetcher = SponsoredFavoritesFetcher.instance;
            }
            fetcher.fetch();
            return new Result.Success();
        } catch (SponsoredFavoritesFetcherException e) {
            // Retry lets WorkManager reschedule the work with its backoff policy.
            return new Result.Retry();
        }
    }
}
