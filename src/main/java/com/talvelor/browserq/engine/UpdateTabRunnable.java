/*
 * Matches a URL against every tab in the session by exact string equality. The first tab whose URL
 * equals it wins, and the search stops there.
 */
package com.talvelor.browserq.engine;

import app.tab.Tab;

/**
 * A home-screen shortcut's URL: selects the tab already showing it, or opens it in a new tab.
 * Runs on the I/O executor.
 */
public final class UpdateTabRunnable implements Runnable {
    public final TabListSession session;
    public final String url;
    public final boolean desktopSite;

    public UpdateTabRunnable(TabListSession session, String url, boolean desktopSite) {
        this.session = session;
        this.url = url;
        this.desktopSite = desktopSite;
    }

    @Override
    public void run() {
        for (Tab tab : session.selectAllTabs()) {
            if (url.equals(tab.url)) {
                session.store.setActiveTab(tab.id);
                return;
            }
        }
        // Reached only when no tab matched. The new tab gets an empty title and the desktop-site
        // flag given at construction.
        session.openTab(url, "", desktopSite);
    }
}
