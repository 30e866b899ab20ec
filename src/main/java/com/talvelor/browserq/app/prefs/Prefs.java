package com.talvelor.browserq.app.prefs;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.AppContext;

/** The app's default preferences, the file the settings screens write. */
public final class Prefs {
    public static SharedPreferences sharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }
}
