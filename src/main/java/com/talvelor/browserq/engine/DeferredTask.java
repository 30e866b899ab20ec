/*
 * Writes the active tab id straight to the session's TabRepository on whatever thread runs it.
 * Kinds other than 1 throw.
 */
package com.talvelor.browserq.engine;

/** kind 1: selects the tab. Runs on the I/O executor. */
public final class DeferredTask implements Runnable {
    public final TabListSession session;
    public final long tabId;
    public final int kind;

    public DeferredTask(TabListSession session, long tabId, int kind) {
        this.session = session;
        this.tabId = tabId;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        session.store.setActiveTab(tabId);
    }
}
