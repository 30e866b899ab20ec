/*
 * Maps a stored preference value to its display label by its position in two parallel arrays, read
 * from Resources on every call.
 */
package com.talvelor.browserq.utils;

import android.content.res.Resources;

/**
 * Pairs a preference's stored values with their labels: two array resources of the same length.
 */
public final class EntryValueLookup {
    public final int valuesRes;
    public final int entriesRes;

    public EntryValueLookup(int valuesRes, int entriesRes) {
        this.valuesRes = valuesRes;
        this.entriesRes = entriesRes;
    }

    /** The label of the value, or null when the list has no such value. */
    public CharSequence getEntryForValue(Resources resources, String value) {
        String[] values = resources.getStringArray(valuesRes);
        // The scan runs in order, so with duplicate values the first one wins. A null value never
        // matches and returns null. The labels array is read only on a match.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return resources.getTextArray(entriesRes)[i];
            }
        }
        return null;
    }
}
