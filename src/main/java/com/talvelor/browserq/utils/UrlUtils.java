package com.talvelor.browserq.utils;

import android.util.Patterns;

/**
 * Checks on text that may be a web address.
 */
public final class UrlUtils {
    /** A magic-search tab's URL; the query follows as its q parameter. */
    public static final String GALNEREN_URL = "browserq://galneren";

    private UrlUtils() {}

    /** Whether the text is a web address, with or without its scheme ("example.com"). */
    public static boolean isWebUrl(String text) {
        return text != null && !text.contains(" ") && Patterns.WEB_URL.matcher(text).matches();
    }

    /** Whether the URL is a magic-search tab's, which no WebView loads. */
    public static boolean isGalneRenUrl(String url) {
        return url != null && url.startsWith(GALNEREN_URL);
    }
}
