package com.talvelor.browserq.incognito.hooks;

import android.app.job.JobInfo;
import android.webkit.WebView;

/**
 * Wraps incognito-related WebView and job scheduling calls.
 */
public final class IncognitoWebSupport {
    /**
     * WebView data directory suffix used for incognito data.
     */
    public static final String INCOGNITO_DATA_DIRECTORY_SUFFIX = "incognito";

    /**
     * Gives the WebView data directory the incognito suffix.
     */
    public static void setDataDirectorySuffix() {
        // WebView allows this only before the first WebView is created in the process; calling it
        // later throws IllegalStateException.
        WebView.setDataDirectorySuffix(INCOGNITO_DATA_DIRECTORY_SUFFIX);
    }

    /**
     * Marks the job as important while the app is in the foreground.
     *
     * @param builder        job information builder
     */
    public static void markImportantWhileForeground(JobInfo.Builder builder) {
        // This builder method exists only from API 28.
        builder.setImportantWhileForeground(true);
    }
}
