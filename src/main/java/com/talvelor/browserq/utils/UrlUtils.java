package com.talvelor.browserq.utils;

import android.net.Uri;

/**
 * Helpers on urls and hosts.
 */
public final class UrlUtils {
    private UrlUtils() {}

    /** The host of the url, or null when it has none. */
    public static String getHost2(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** The part of the host a letter tile takes its letter from: the host without "www.". */
    public static String getInitials(String host) {
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
