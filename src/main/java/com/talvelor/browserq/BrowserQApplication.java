package com.talvelor.browserq;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.talvelor.browserq.favicon.FavIconCleanUpWorker;
import com.talvelor.browserq.favorites.sponsored.SponsoredFavoritesGateWorker;
import com.talvelor.browserq.history.cleanup.OldHistoryCleanUpWorker;
import com.talvelor.browserq.network.detection.FallbackNetworkChangeDetector;
import com.talvelor.browserq.periodic.DailyNetworkWorker;

import java.util.concurrent.TimeUnit;

import app.AppContext;
import work.ActivityResultHelper;

import themes.ThemeManager;

/**
 * The application: sets up what the rest of the code reads at start.
 */
public class BrowserQApplication extends Application {
    /** Follows the metered state of the network for the app's whole life. */
    public FallbackNetworkChangeDetector networkDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // The stored theme applies from the first screen on.
        ThemeManager.getInstance().applyTheme();
        networkDetector = new FallbackNetworkChangeDetector(new ActivityResultHelper());
        networkDetector.start();
        // No library provider starts WorkManager: the app does, once per process.
        if (WorkManagerImpl.getInstance() == null) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
        WorkManager workManager = WorkManager.getInstance(this);
        Constraints online = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        schedule(workManager, OldHistoryCleanUpWorker.class, Constraints.NONE);
        schedule(workManager, FavIconCleanUpWorker.class, Constraints.NONE);
        schedule(workManager, SponsoredFavoritesGateWorker.class, online);
        schedule(workManager, DailyNetworkWorker.class, online);
    }

    /** Runs the worker once a day, the first time a day from now; a scheduled one is kept. */
    static void schedule(WorkManager workManager, Class<? extends ListenableWorker> worker, Constraints constraints) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(worker, 1, TimeUnit.DAYS)
                .setInitialDelay(1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build();
        workManager.enqueueUniquePeriodicWork(worker.getSimpleName(), ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
