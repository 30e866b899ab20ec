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
}
