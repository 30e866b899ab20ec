/*
 * Cannot be instantiated. get returns FallbackSettingsStore.INSTANCE on every call rather than
 * opening anything itself.
 */
package webview;

import app.browser.storage.BrowserDatabase;
import app.tabs2.FallbackSettingsStore;

/**
 * The app database on disk, under the name the history store reads it by.
 */
public final class AppDatabase {
    private AppDatabase() {
    }

    public static BrowserDatabase get() {
        return FallbackSettingsStore.INSTANCE;
    }
}
