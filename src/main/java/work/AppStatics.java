/*
 * Holds a single static lookup, null until something assigns it.
 */
package work;

import com.talvelor.browserq.utils.EntryValueLookup;

public final class AppStatics {
    /** The close-tabs labels by value, shared by the close-tabs summary. */
    public static EntryValueLookup closeTabsLookup;
}
