/*
 * Lets BrowserTab drive whatever content a tab shows through one set of calls for loading, history
 * navigation, find-in-page and the view lifecycle. A controller without a WebView returns null
 * from getWebView, and BrowserTab reads that null as not loaded.
 */
package com.talvelor.browserq.app.tabs;

import android.util.ArrayMap;
import android.webkit.WebView;

import com.talvelor.browserq.engine.BrowserTab;

/**
 * What a tab's content does for the engine: a web page (WebTabController) or a page with no
 * WebView of its own.
 */
public interface TabController {
    void reload();

    void detach();

    WebView getWebView();

    void stopLoading();

    void suspend();

    void stop();

    void resume();

    void goBack();

    void goForward();

    boolean isActive();

    void findNext(boolean forward);

    void findAll(String findText);

    void stopFind();

    boolean canGoBack();

    boolean canGoForward();

    void loadUrl(String url);

    void loadUrlWithHeaders(String url, ArrayMap additionalHttpHeaders);

    void setTabListener(BrowserTab.TabListener callback);

    void attach(TabController previous);
}
