/*
 * Reads all stored tabs once, then removes them one at a time, passing false where closeTab passes
 * true. None of them is kept as lastClosedTab. Any kind but 0 throws.
 */
package com.talvelor.browserq.engine;

import app.tab.Tab;

/** kind 0: deletes every stored tab of the session (a TabListSession). Runs on the I/O executor. */
public final class TabActionTask implements Runnable {
    public final int kind;
    public final Object target;

    public TabActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 0) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        TabListSession session = (TabListSession) target;
        for (Tab tab : session.selectAllTabs()) {
            session.store.removeTabAndSelectNeighbor(tab.id, false);
        }
    }
}
