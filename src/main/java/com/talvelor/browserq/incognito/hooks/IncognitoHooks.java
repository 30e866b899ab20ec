package com.talvelor.browserq.incognito.hooks;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Wrapper around all incognito-related hooks.
 *
 * @see Api28IncognitoHooks
 */
public interface IncognitoHooks {
    /**
     * Initialises incognito-related state.
     */
    void init();

    /**
     * Resolves the data folder to use.
     *
     * @param context               Android context
     * @param dataDir               standard data folder
     * @return folder to use
     */
    File resolveDataDir(Context context, File dataDir);

    /**
     * Resolves the database file for the given database name.
     *
     * @param context      Android context
     * @param name         database name
     * @param modeFlags    mode flags
     * @return database file, may be {@code null}
     */
    @Nullable
    File resolveDatabasePath(Context context, String name, int modeFlags);
}
