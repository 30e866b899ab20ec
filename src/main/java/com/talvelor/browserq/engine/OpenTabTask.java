/*
 * On run, passes the text through WebUtils.toUrl, then to session.openTab with the title and the
 * desktop flag. openTab inserts and selects the row on the calling thread, so this task is what
 * keeps that work off the main thread.
 */
package com.talvelor.browserq.engine;

/**
 * Opens a URL, or searches for text, in a new selected tab. Runs on the I/O executor.
 */
public final class OpenTabTask implements Runnable {
    public final TabListSession session;
    public final String url;
    public final String title;
    public final boolean desktopSite;
    public final boolean useTabTitle;

    public OpenTabTask(TabListSession session, String url, String title, boolean desktopSite, boolean useTabTitle) {
        this.session = session;
        this.url = url;
        this.title = title;
        this.desktopSite = desktopSite;
        this.useTabTitle = useTabTitle;
    }

    @Override
    public void run() {
        session.openTab(WebUtils.toUrl(url), title, desktopSite);
    }
}
