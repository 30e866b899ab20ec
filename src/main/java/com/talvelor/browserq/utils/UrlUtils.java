package com.talvelor.browserq.utils;

import android.net.Uri;
import android.util.Patterns;

/**
 * Helpers on urls and hosts, and checks on text that may be a web address.
 */
public final class UrlUtils {
    /** A magic-search tab's URL; the query follows as its q parameter. */
    public static final String GALNEREN_URL = "browserq://galneren";

    private UrlUtils() {}

    /** The host of the url, or null when it has none. */
    public static String getHost(String url) {
        // Uri.parse adds no scheme, so text like "example.com" parses as a path and has a null
        // host.
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** The part of the host a letter tile takes its letter from: the host without "www.". */
    public static String getInitials(String host) {
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** Whether the text is a web address, with or without its scheme ("example.com"). */
    public static boolean isWebUrl(String text) {
        return text != null && !text.contains(" ") && Patterns.WEB_URL.matcher(text).matches();
    }

    /** Whether the URL is a magic-search tab's, which no WebView loads. */
    public static boolean isGalneRenUrl(String url) {
        return url != null && url.startsWith(GALNEREN_URL);
    }
}
