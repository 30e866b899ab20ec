/*
 * Applies each ticked option on its own. History also clears the stored top sites, cookies are
 * removed without waiting for a callback, and cache clears both the WebView cache and all web
 * storage.
 */
package com.talvelor.browserq.engine;

import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.AppContext;
import app.browser.storage.BrowserDatabase;
import app.tabs2.FallbackSettingsStore;

/**
 * Clears what the user ticked on the clear-browsing-data screen.
 */
public final class BrowsingDataCleaner {
    public static void clearBrowsingData(ClearOptions options) {
        if (options.history) {
            BrowserDatabase database = FallbackSettingsStore.instance;
            database.historyQueries.deleteAll();
            database.topSiteQueries.deleteAll();
        }
        if (options.cookies) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (options.cache) {
            // A WebView is created here only to reach clearCache, and like any WebView it has to
            // be created on the main thread, so a call with cache ticked belongs on that thread.
            new WebView(AppContext.get()).clearCache(true);
            WebStorage.getInstance().deleteAllData();
        }
    }

    public static final class ClearOptions {
        public final boolean history;
        public final boolean cookies;
        public final boolean cache;

        public ClearOptions(boolean history, boolean cookies, boolean cache) {
            this.history = history;
            this.cookies = cookies;
            this.cache = cache;
        }
    }
}
