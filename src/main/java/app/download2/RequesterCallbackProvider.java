/*
 * Base for the download outcome handlers: it holds a supplier, so the browser's view model is
 * fetched when needed instead of being fixed at construction.
 */
package app.download2;

import java.util.function.Supplier;

import app.browser.viewmodel.BrowserViewModel;

/**
 * Gives a download's outcome handlers the browser's view model.
 */
public class RequesterCallbackProvider {
    public final Supplier<BrowserViewModel> viewModelProvider;

    public RequesterCallbackProvider(Supplier<BrowserViewModel> viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }
}
