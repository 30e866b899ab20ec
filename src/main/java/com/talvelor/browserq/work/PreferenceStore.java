/*
 * Opens a named preferences file through the app context in private mode, so other apps can't read
 * it. Equal names open the same file.
 */
package com.talvelor.browserq.work;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

public final class PreferenceStore {
    /**
     * The app's private preferences file of this name.
     */
    public static SharedPreferences open(String name) {
        return AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
