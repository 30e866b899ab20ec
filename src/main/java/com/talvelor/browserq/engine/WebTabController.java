/*
 * Adapts the TabController interface onto a WebView that is looked up again on every call, so the
 * controller holds no view reference itself. Each action fetches the view, checks it for null and
 * forwards the call. The queries return false when there is no view. The active flag is kept apart
 * from the view by attach and detach.
 */
package com.talvelor.browserq.engine;

import android.util.ArrayMap;
import android.webkit.WebView;

import com.talvelor.browserq.app.tabs.TabController;

import webpage.WebViewRegistry;

/**
 * A tab shown in a WebView. The WebView belongs to the activity's web content and is found by tab
 * id through WebViewRegistry, so every call here is a no-op while the tab has no view.
 */
public final class WebTabController implements TabController {
    public final long tabId;
    public BrowserTab.TabListener listener;
    /**
     * Set by attach() and cleared by detach(), whether or not a WebView exists.
     */
    public boolean active;

    public WebTabController(long tabId) {
        this.tabId = tabId;
    }

    /**
     * Nothing is cached. Each call asks the registry again, so a view created or removed between
     * calls is seen at once.
     */
    public WebView webView() {
        return WebViewRegistry.instance.find(tabId);
    }

    @Override
    public WebView getWebView() {
        return webView();
    }

    @Override
    public void reload() {
        WebView view = webView();
        if (view != null) {
            view.reload();
        }
    }

    @Override
    public void detach() {
        active = false;
    }

    @Override
    public void stopLoading() {
        WebView view = webView();
        if (view != null) {
            view.stopLoading();
        }
    }

    @Override
    public void suspend() {
        WebView view = webView();
        if (view != null) {
            // Pausing the WebView is the suspend step, and resume() undoes it with onResume.
            view.onPause();
        }
    }

    @Override
    public void stop() {
        // stop() only stops loading; unlike suspend(), it does not pause the view.
        stopLoading();
    }

    @Override
    public void resume() {
        WebView view = webView();
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void goBack() {
        WebView view = webView();
        // Checking canGoBack first makes back a no-op at the start of history.
        if (view != null && view.canGoBack()) {
            view.goBack();
        }
    }

    @Override
    public void goForward() {
        WebView view = webView();
        if (view != null && view.canGoForward()) {
            view.goForward();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void findNext(boolean forward) {
        WebView view = webView();
        if (view != null) {
            view.findNext(forward);
        }
    }

    @Override
    public void findAll(String findText) {
        WebView view = webView();
        if (view != null) {
            // The async find reports its matches through the WebView's find listener, not through
            // a return value.
            view.findAllAsync(findText);
        }
    }

    @Override
    public void stopFind() {
        WebView view = webView();
        if (view != null) {
            view.clearMatches();
        }
    }

    @Override
    public boolean canGoBack() {
        WebView view = webView();
        return view != null && view.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        WebView view = webView();
        return view != null && view.canGoForward();
    }

    @Override
    public void loadUrl(String url) {
        WebView view = webView();
        if (view != null) {
            view.loadUrl(url);
        }
    }

    @Override
    public void loadUrlWithHeaders(String url, ArrayMap additionalHttpHeaders) {
        WebView view = webView();
        // ArrayMap is raw here, so it is passed to loadUrl as the header map without a type check.
        if (view != null) {
            //noinspection unchecked
            view.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void setTabListener(BrowserTab.TabListener callback) {
        this.listener = callback;
    }

    @Override
    public void attach(TabController previous) {
        // The previous controller is ignored; attaching only marks this one active.
        active = true;
    }
}
