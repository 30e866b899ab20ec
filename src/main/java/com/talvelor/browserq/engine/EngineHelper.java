/*
 * Reads whether the page in a browser state is still loading.
 */
package com.talvelor.browserq.engine;

import app.browser.viewmodel.BrowserState;

public final class EngineHelper {
    public static boolean isPageLoading(BrowserState state) {
        return state.page.isLoading;
    }
}
