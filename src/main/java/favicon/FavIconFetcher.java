/*
 * Builds one shared holder of the favicon databases on first use, with the settings store as
 * primary and the fallback settings database as fallback. getInstance is synchronized, so
 * concurrent first calls create a single instance, and later calls return that same instance.
 */
package favicon;

import android.os.Trace;

import app.browser.storage.BrowserDatabase;
import app.tabs2.FallbackSettingsStore;
import webview.WebViewHelper;

/** Holds the primary and the fallback database that favicon bytes are read from. */
public final class FavIconFetcher {

    public static FavIconFetcher instance;

    public Object primary;
    public Object fallback;

    public FavIconFetcher() {}

    public static synchronized FavIconFetcher getInstance() {
        if (instance == null) {
            Trace.beginSection("FavIconFetcher.get");
            BrowserDatabase settingsStore = WebViewHelper.getSettingsStore();
            BrowserDatabase fallbackStore = FallbackSettingsStore.database;
            FavIconFetcher fetcher = new FavIconFetcher(0);
            fetcher.primary = settingsStore;
            // Null when both stores are the same object, so readers skip a second lookup in the
            // same database.
            fetcher.fallback = settingsStore != fallbackStore ? fallbackStore : null;
            instance = fetcher;
            Trace.endSection();
        }
        return instance;
    }

    public static boolean isIntentUrl(String url) {
        return url != null && (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("sms://"));
    }

    public FavIconFetcher(int i) {}
}
