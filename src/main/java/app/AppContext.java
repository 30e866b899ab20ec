/*
 * A static holder for the application Context, filled by init and read by get. It returns null
 * before init runs.
 */
package app;

import android.content.Context;

/**
 * Holds the application Context for code that has no Context of its own. The application sets it
 * once at start.
 */
public final class AppContext {
    public static Context context;
    /** The device languages joined with commas, as the translate script offers them; null until built. */
    public static String languageList;

    public static void init(Context appContext) {
        // The context passed in is swapped for its application Context, so the static field never
        // holds an activity.
        context = appContext.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
