/*
 * Swaps which TabController a BrowserTab runs. One WebTabController is kept for the tab's whole
 * life, while a fresh GalneRenTab is built each time the magic-search type is chosen. A switch
 * detaches the old controller, gives the new one the listener, lets it attach from the old one,
 * and only then stores it on the tab.
 */
package app.tabs;

import app.galneren.GalneRenTab;

import com.talvelor.browserq.app.tabs.TabController;
import com.talvelor.browserq.engine.BrowserTab;
import com.talvelor.browserq.engine.WebTabController;

/**
 * Switches a tab between its controllers: its web page (1) or a magic search (2), which has no
 * WebView and hands the page it finds back to the web controller.
 */
public final class TabControllerManager {
    public static final int WEB = 1;
    public static final int MAGIC_SEARCH = 2;

    public final BrowserTab tab;
    public final WebTabController web;

    public TabControllerManager(BrowserTab tab, WebTabController web) {
        this.tab = tab;
        this.web = web;
    }

    /** Makes the controller of the type the tab's; the new one follows the previous one. */
    public void setActiveType(int type, BrowserTab.TabListener listener) {
        TabController previous = tab.controller;
        // Nothing happens if the wanted type is already running. Any type other than WEB counts as
        // magic search here, so a type of 3 behaves like 2.
        if (type == WEB ? previous == web : previous instanceof GalneRenTab) {
            return;
        }
        TabController next = type == WEB ? web : new GalneRenTab(tab, tab.session.store, tab.tabId, this);
        previous.detach();
        next.setTabListener(listener);
        next.attach(previous);
        tab.controller = next;
    }
}
