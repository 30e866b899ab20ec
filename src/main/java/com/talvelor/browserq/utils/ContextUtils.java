/*
 * Starts activities and reports failure instead of throwing, resolves a theme attribute to a color
 * or raw data, and looks up system services by name.
 */
package com.talvelor.browserq.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

/** Context helpers. */
public final class ContextUtils {
    /** Starts the activity; false when no app can handle the intent. */
    public static boolean tryStartActivity(Context context, Intent intent) {
        // Only ActivityNotFoundException becomes false. Any other exception from startActivity,
        // such as a SecurityException, still reaches the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The theme's value for attr: its color or data. */
    public static int resolveThemeValue(Context context, int attr, TypedValue value) {
        context.getTheme().resolveAttribute(attr, value, true);
        // A resolved color int returns its data. Another referenced resource, such as a color
        // state list file, is read through getColor, which gives its default color. A value with
        // no resource id returns its data as it is.
        return value.resourceId != 0 && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data
                : value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /** The system service of this name, or null where the platform has none. */
    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
