/*
 * Hands the check-and-open to the session on the thread that runs it. If a tab appeared in
 * between, the session swallows the rolled-back insert and nothing opens.
 */
package com.talvelor.browserq.engine;

/**
 * Opens a new-tab page when the session has no tab. Runs on the I/O executor.
 */
public final class SetBlockingTask implements Runnable {
    public final TabListSession session;
    public final boolean desktopSite;

    public SetBlockingTask(TabListSession session, boolean desktopSite) {
        this.session = session;
        this.desktopSite = desktopSite;
    }

    @Override
    public void run() {
        session.openNewTabIfEmpty(desktopSite);
    }
}
