package com.talvelor.browserq.engine;

import android.webkit.WebSettings;

import app.AppContext;

/**
 * WebView helpers the engine shares.
 */
public final class WebUtils {
    /** The WebView's own user agent, which pages see when the desktop site is off. */
    public static String getMobileUserAgent() {
        return WebSettings.getDefaultUserAgent(AppContext.get());
    }
}
