package com.talvelor.browserq;

import android.app.Application;

import app.AppContext;

import themes.ThemeManager;

/**
 * The application: sets up what the rest of the code reads at start.
 */
public class BrowserQApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // The stored theme applies from the first screen on.
        ThemeManager.getInstance().applyTheme();
    }
}
