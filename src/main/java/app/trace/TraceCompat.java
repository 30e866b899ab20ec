/*
 * Thin wrappers over android.os.Trace: one reports whether tracing is on, the other trims section
 * names to the accepted length.
 */
package app.trace;

import android.os.Trace;

public final class TraceCompat {
    /** Trace.beginSection rejects section names longer than this. */
    public static final int MAX_SECTION_NAME_LENGTH = 127;

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    public static String sanitize(String name) {
        // A 200-character name keeps its first 127 characters; shorter names pass unchanged.
        return name.length() <= MAX_SECTION_NAME_LENGTH ? name : name.substring(0, MAX_SECTION_NAME_LENGTH);
    }
}
