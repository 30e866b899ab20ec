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

    /**
     * The user agent pages see when the desktop site is on: the WebView's own with a desktop
     * platform in place of the device's and without "Mobile".
     */
    public static String getDesktopUserAgent() {
        return getMobileUserAgent().replaceFirst("\\([^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", "");
    }

    public static void applyDesktopUserAgent(WebSettings settings) {
        settings.setUserAgentString(getDesktopUserAgent());
    }
}
