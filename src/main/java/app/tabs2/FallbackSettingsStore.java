/*
 * Created once when the class loads. All three fields refer to the same object, so callers using
 * any of them share one database.
 */
package app.tabs2;

import app.browser.storage.BrowserDatabase;

/**
 * The app database on disk, under the three names its callers use.
 */
public final class FallbackSettingsStore {
    public static final BrowserDatabase INSTANCE = new BrowserDatabase("browserq.db");
    public static final BrowserDatabase instance = INSTANCE;
    public static final BrowserDatabase database = INSTANCE;

    private FallbackSettingsStore() {
    }
}
