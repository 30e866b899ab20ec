package com.talvelor.browserq.utils;

import android.content.Context;

/** Context helpers. */
public final class ContextUtils {
    /** The system service of this name, or null where the platform has none. */
    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
