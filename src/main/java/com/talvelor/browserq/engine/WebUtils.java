package com.talvelor.browserq.engine;

import com.talvelor.browserq.utils.EntryValueLookup;

public final class WebUtils {
    /** The search engine names by value, shared by the search engine summary. */
    public static EntryValueLookup searchEngines;
}
