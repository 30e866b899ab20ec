/*
 * Incognito hooks for API 28 and up: init gives WebView's data directory the incognito suffix
 * inside a trace section, while the resolvers keep defaults by returning the given folder and
 * null.
 */
package com.talvelor.browserq.incognito.hooks;

import android.content.Context;
import android.os.Trace;

import androidx.annotation.Nullable;

import com.talvelor.browserq.proguard.DoNotInline;

import java.io.File;

/**
 * Hooks for Android API 28 and up.
 */
@DoNotInline
class Api28IncognitoHooks implements IncognitoHooks {
    public Api28IncognitoHooks() {
    }

    @Override
    public final void init() {
        Trace.beginSection("IncognitoHooksApi28#init");
        // WebView requires this before any WebView is created in the process.
        IncognitoWebSupport.setDataDirectorySuffix();
        Trace.endSection();
    }

    @Override
    public final File resolveDataDir(Context context, File dataDir) {
        return dataDir;
    }

    @Nullable
    @Override
    public final File resolveDatabasePath(Context context, String name, int modeFlags) {
        return null;
    }
}
