package com.talvelor.browserq.engine;

import android.webkit.WebSettings;

import app.AppContext;

import com.talvelor.browserq.utils.EntryValueLookup;

/**
 * WebView helpers the engine shares.
 */
public final class WebUtils {
    /** The search engine names by value, shared by the search engine summary. */
    public static EntryValueLookup searchEngines;

    /** The WebView's own user agent, which pages see when the desktop site is off. */
    public static String getMobileUserAgent() {
        return WebSettings.getDefaultUserAgent(AppContext.get());
    }
}
