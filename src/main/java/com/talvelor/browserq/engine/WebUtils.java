package com.talvelor.browserq.engine;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebSettings;

import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.EntryValueLookup;

import app.AppContext;

/**
 * Turns what a user typed or an app sent into a URL to load; WebView helpers the engine shares.
 */
public final class WebUtils {
    /** The search engine names by value, shared by the search engine summary. */
    public static EntryValueLookup searchEngines;

    /**
     * A URL with a scheme stays as it is, a bare host gets https://, and any other text becomes a
     * search with the engine's URL template.
     */
    public static String toUrl(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return TabListSession.NEW_TAB_URL;
        }
        Uri uri = Uri.parse(trimmed);
        if (uri.getScheme() != null && !trimmed.contains(" ") && (trimmed.contains("://") || "about".equals(uri.getScheme()))) {
            return trimmed;
        }
        if (!trimmed.contains(" ") && Patterns.WEB_URL.matcher(trimmed).matches()) {
            return "https://" + trimmed;
        }
        return searchUrl(trimmed);
    }

    public static String searchUrl(String query) {
        String template = AppContext.get().getString(R.string.search_url_template);
        return TextUtils.isEmpty(template) ? query : String.format(template, Uri.encode(query));
    }

    /** The WebView's own user agent, which pages see when the desktop site is off. */
    public static String getMobileUserAgent() {
        return WebSettings.getDefaultUserAgent(AppContext.get());
    }
}
