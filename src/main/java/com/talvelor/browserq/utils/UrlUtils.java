package com.talvelor.browserq.utils;

import android.util.Patterns;

/**
 * Checks on text that may be a web address.
 */
public final class UrlUtils {
    private UrlUtils() {}

    /** Whether the text is a web address, with or without its scheme ("example.com"). */
    public static boolean isWebUrl(String text) {
        return text != null && !text.contains(" ") && Patterns.WEB_URL.matcher(text).matches();
    }
}
