/*
 * Builds the URL for typed input in three tiers: a scheme, then a bare host, then a search. It
 * also derives a desktop user agent from the WebView's default one by rewriting its platform part.
 */
package com.talvelor.browserq.engine;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import metadata.MetadataMapper;

import com.talvelor.browserq.utils.EntryValueLookup;
import com.talvelor.browserq.utils.UrlUtils;

import app.AppContext;
import suggestions.SearchEngine;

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
            // Blank or whitespace-only input opens the new-tab page rather than an empty search.
            return TabListSession.NEW_TAB_URL;
        }
        Uri uri = Uri.parse(trimmed);
        // A scheme alone is not enough, because "example.com:8080" parses with the scheme
        // "example.com". The text must also contain "://" or be an about: URL, and any space sends
        // it on to search.
        if (uri.getScheme() != null && !trimmed.contains(" ") && (trimmed.contains("://") || "about".equals(uri.getScheme()))) {
            return trimmed;
        }
        if (UrlUtils.isWebUrl(trimmed)) {
            // Input without a scheme that still counts as a host always gets https here, never
            // http.
            return "https://" + trimmed;
        }
        return searchUrl(trimmed);
    }

    /** A search for query with the engine the settings chose. */
    public static String searchUrl(String query) {
        String template = SearchEngine.fromSettings(AppContext.get()).searchTemplate;
        // The template has one format slot for the encoded query. For example, a template ending
        // in q=%s with the query "a b" gives q=a%20b. An empty template returns the raw query.
        return TextUtils.isEmpty(template) ? query : String.format(template, Uri.encode(query));
    }

    /** The WebView's own user agent, which pages see when the desktop site is off. */
    public static String getMobileUserAgent() {
        return WebSettings.getDefaultUserAgent(AppContext.get());
    }

    /**
     * The user agent pages see when the desktop site is on: the WebView's own with a desktop
     * platform in place of the device's and without "Mobile".
     */
    public static String getDesktopUserAgent() {
        // Only the first parenthesised group is replaced. For example, "A/5.0 (Linux; Android) B
        // Mobile C" becomes "A/5.0 (X11; Linux x86_64) B C".
        return getMobileUserAgent().replaceFirst("\\([^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", "");
    }

    public static void applyDesktopUserAgent(WebSettings settings) {
        settings.setUserAgentString(getDesktopUserAgent());
        // Where supported, the user-agent metadata is also mapped to its desktop form, so it
        // agrees with the rewritten string.
        if (WebViewFeature.isFeatureSupported("USER_AGENT_METADATA")) {
            WebSettingsCompat.setUserAgentMetadata(settings, MetadataMapper.toDesktop(WebSettingsCompat.getUserAgentMetadata(settings)));
        }
    }

    /**
     * Writes the event's position relative to the view's top-left corner into out (x, y).
     * location is a caller-owned buffer for the view's position on screen.
     */
    public static void computeLocalTouchPosition(MotionEvent event, View view, int[] location, float[] out) {
        // getRawX and getRawY are screen coordinates, so subtracting the view's screen origin
        // gives view-local ones. Both arrays need at least two slots.
        view.getLocationOnScreen(location);
        out[0] = event.getRawX() - location[0];
        out[1] = event.getRawY() - location[1];
    }
}
