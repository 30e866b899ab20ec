package com.talvelor.browserq;

import android.app.Application;
import android.os.Looper;

import app.AppContext;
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
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // Before any WebView of this process; the factory's hooks do something only in the
        // incognito process.
        IncognitoHooksFactory.create().init();
        // The stored theme applies from the first screen on.
        ThemeManager.getInstance().applyTheme();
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
        synchronized (FragmentObserver.class) {
            FragmentObserver.instance = new FragmentObserver(prompter::onFragmentAttached);
        }
        TabCountWatcher watcher = new TabCountWatcher(this, BrowserEngineHelper.getIncognitoTabSession(), prompter);
        TabCountWatcher.instance = watcher;
        watcher.engine.addObserver(watcher.tabListener, Looper.getMainLooper());
    }
}
