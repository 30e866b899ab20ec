/*
 * Runs setup for the whole process when it starts, in a fixed order: context, incognito hooks and
 * theme first, then the network detector, then WorkManager with four daily jobs. The incognito
 * notification path follows only on supported devices. schedule keys each job by the worker
 * class's simple name and keeps any job already queued under that name, so later starts neither
 * stack jobs nor reset their timing.
 */
package com.talvelor.browserq;

import android.app.Application;
import android.os.Looper;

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
import app.notify.NotificationPrompter;
import app.notify.NotificationRequestStore;
import app.notify.TabCountWatcher;

import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.incognito.hooks.IncognitoHooksFactory;

import device.DeviceProfile;
import fragments.FragmentObserver;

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
        // Before any WebView of this process; the factory's hooks do something only in the
        // incognito process.
        IncognitoHooksFactory.create().init();
        // The stored theme applies from the first screen on.
        ThemeManager.getInstance().applyTheme();
        networkDetector = new FallbackNetworkChangeDetector(new ActivityResultHelper());
        networkDetector.start();
        // No library provider starts WorkManager: the app does, once per process.
        if (WorkManagerImpl.getInstance() == null) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
        WorkManager workManager = WorkManager.getInstance(this);
        // The sponsored-gate job and the daily network job wait for a connected network; the two
        // clean-up jobs have no constraints.
        Constraints online = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        schedule(workManager, OldHistoryCleanUpWorker.class, Constraints.NONE);
        schedule(workManager, FavIconCleanUpWorker.class, Constraints.NONE);
        schedule(workManager, SponsoredFavoritesGateWorker.class, online);
        schedule(workManager, DailyNetworkWorker.class, online);
        // Only supported device profiles get the incognito notification wiring from here.
        if (DeviceProfile.isSupported()) {
            startIncognito();
        }
    }

    /**
     * The incognito process: the first incognito tab starts the ongoing notification (asking for
     * the permission where needed), the last one closed stops it, and the rationale dialog finds
     * its prompter again after the window is recreated.
     */
    public void startIncognito() {
        NotificationPrompter prompter = new NotificationPrompter(this, new NotificationRequestStore());
        // Replaces any earlier FragmentObserver while holding the class lock. Its callback passes
        // attached fragments to this prompter.
        synchronized (FragmentObserver.class) {
            FragmentObserver.instance = new FragmentObserver(prompter::onFragmentAttached);
        }
        TabCountWatcher watcher = new TabCountWatcher(this, BrowserEngineHelper.getIncognitoTabSession(), prompter);
        // Stored before the watcher starts observing, so the static reference exists when the
        // first tab callback arrives on the main looper.
        TabCountWatcher.instance = watcher;
        watcher.engine.addObserver(watcher.tabListener, Looper.getMainLooper());
    }

    /** Runs the worker once a day, the first time a day from now; a scheduled one is kept. */
    static void schedule(WorkManager workManager, Class<? extends ListenableWorker> worker, Constraints constraints) {
        // With a one-day period and a one-day initial delay, a job first queued today first runs
        // about a day later. After that it runs about once a day, and only while its constraints
        // hold.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(worker, 1, TimeUnit.DAYS)
                .setInitialDelay(1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build();
        // KEEP leaves an already-queued request with the same name untouched, so the constraints
        // given here apply only the first time a worker is queued.
        workManager.enqueueUniquePeriodicWork(worker.getSimpleName(), ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
