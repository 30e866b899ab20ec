package com.talvelor.browserq.utils;

import android.content.Context;

/**
 * Context helpers.
 */
public final class ContextUtils {

    /**
     * The system service registered under name (a Context.*_SERVICE constant), or null.
     */
    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
