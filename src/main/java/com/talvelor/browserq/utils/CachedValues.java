/*
 * Holds two device facts in static fields shared by the whole process; both start null until some
 * code sets them.
 */
package com.talvelor.browserq.utils;

/** Device facts worked out once per process. */
public final class CachedValues {
    public static Integer totalMemoryKb;
    public static Boolean lowMemoryDevice;
}
