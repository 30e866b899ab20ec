package com.talvelor.browserq.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class ContextUtils {
    /** Starts the activity; false when no app can handle the intent. */
    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The system service of this name, or null where the platform has none. */
    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
