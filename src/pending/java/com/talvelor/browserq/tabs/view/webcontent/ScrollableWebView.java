// Placeholder until the browser part writes ScrollableWebView (pom.xml drops this file then).
// Only the nested listener that tabcount.MultiCallback implements.
package com.talvelor.browserq.tabs.view.webcontent;

public final class ScrollableWebView {
    public interface ScrollListener {
    }
}
