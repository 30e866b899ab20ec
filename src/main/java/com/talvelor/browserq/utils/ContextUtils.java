package com.talvelor.browserq.utils;

import android.content.Context;
import android.util.TypedValue;

public final class ContextUtils {
    /** The theme's value for attr: its color or data. */
    public static int resolveThemeValue(Context context, int attr, TypedValue value) {
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data
                : value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
