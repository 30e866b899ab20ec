/*
 * Supplies the base flags for PendingIntents: FLAG_IMMUTABLE from API 23 and none below. Callers
 * OR these flags with their own.
 */
package com.talvelor.browserq.utils;

import android.app.PendingIntent;
import android.os.Build;

/** The flags every PendingIntent of the app carries. */
public final class PendingIntentFlags {
    private PendingIntentFlags() {
    }

    /** FLAG_IMMUTABLE where the platform has it (API 23 and up). */
    public static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
