/*
 * Creates one ImageCacheRequest over FallbackSettingsStore.INSTANCE on demand and keeps it in
 * value. getInstance and get are both synchronized, so concurrent first calls build only one
 * loader and one request.
 */
package support;

import app.tabs2.FallbackSettingsStore;
import cache.ImageCacheRequest;

/**
 * Lazy holder of the stored-image lookups over the app database: {@link #get()} makes them on first
 * use; {@link #value} stays null until then.
 */
public final class AppImageLoader {
    public static AppImageLoader instance;
    public volatile Object value;

    public static synchronized AppImageLoader getInstance() {
        if (instance == null) {
            instance = new AppImageLoader();
        }
        return instance;
    }

    public synchronized Object get() {
        if (value == null) {
            value = new ImageCacheRequest(FallbackSettingsStore.INSTANCE);
        }
        return value;
    }
}
