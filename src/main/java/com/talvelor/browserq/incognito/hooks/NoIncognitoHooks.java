/*
 * Implements IncognitoHooks with no effect: init does nothing, and neither resolve call changes
 * where data goes.
 */
package com.talvelor.browserq.incognito.hooks;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Hooks that change nothing: outside the incognito process, and before API 28, where WebView has
 * no data directory suffix.
 */
final class NoIncognitoHooks implements IncognitoHooks {
    @Override
    public void init() {
    }

    @Override
    public File resolveDataDir(Context context, File dataDir) {
        // The caller's directory comes back unchanged, so no suffix is applied.
        return dataDir;
    }

    @Nullable
    @Override
    public File resolveDatabasePath(Context context, String name, int modeFlags) {
        return null;
    }
}
