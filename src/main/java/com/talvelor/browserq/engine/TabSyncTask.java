/*
 * Captures a session, a tab id and a kind in final fields at construction, so run() can act on
 * them later on whichever thread executes it.
 */
package com.talvelor.browserq.engine;

/** kind 0: closes every unpinned tab but this one. Runs on the I/O executor. */
public final class TabSyncTask implements Runnable {
    public final TabListSession session;
    public final long tabId;
    public final int kind;

    public TabSyncTask(TabListSession session, long tabId, int kind) {
        this.session = session;
        this.tabId = tabId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind fails when the task runs, not when it is built.
        if (kind != 0) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        session.closeOtherTabs(tabId);
    }
}
