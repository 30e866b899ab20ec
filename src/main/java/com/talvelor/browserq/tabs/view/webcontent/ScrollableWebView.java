/*
 * Serves only as the container of ScrollListener, through which scrolling turns pull-to-reload on
 * or off.
 */
package com.talvelor.browserq.tabs.view.webcontent;

/**
 * A page's scrolling, as its listeners hear it.
 */
public final class ScrollableWebView {
    /** Pull to reload is allowed only while the page is scrolled to its top. */
    public interface ScrollListener {
        void setRefreshEnabled(boolean enabled);
    }
}
