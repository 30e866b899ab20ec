/*
 * Gets the tab from the bridge's createdAt field and compares URLs by exact string equality. A tab
 * that has navigated elsewhere, or a null url, keeps its translatedDomain. Any kind but 2 throws.
 */
package com.talvelor.browserq.engine;

import webview.JsErrorBridge;

/**
 * Work for a tab posted to the main thread, by kind; 2: the translate script of the page at url
 * failed to load (the target the page's JsErrorBridge), so a tab still on that page stops counting
 * as translated.
 */
public final class EngineTask implements Runnable {
    public final Object target;
    public final int kind;
    public final String url;

    public EngineTask(Object target, int kind, String url) {
        this.target = target;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        BrowserTab tab = ((JsErrorBridge) target).createdAt;
        if (url != null && url.equals(tab.url)) {
            tab.translatedDomain = null;
        }
    }
}
