/*
 * Holds one process-wide BrowserDatabase built with a null name, created when the class is first
 * used; the private constructor prevents instances.
 */
package app.tabs2;

import app.browser.storage.BrowserDatabase;

/**
 * The incognito process's database: kept in memory, so nothing of it outlives the process.
 * WebViewHelper.getSettingsStore picks it there.
 */
public final class DefaultSettingsStore {
    public static final BrowserDatabase INSTANCE = new BrowserDatabase((String) null);

    private DefaultSettingsStore() {
    }
}
