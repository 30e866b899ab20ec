/*
 * TabListSession.setPinned writes to the repository on the calling thread, so this task supplies
 * the off-main-thread call.
 */
package com.talvelor.browserq.engine;

/** Pins or unpins the tab. Runs on the I/O executor. */
public final class SetTabPinnedTask implements Runnable {
    public final TabListSession session;
    public final long tabId;
    public final boolean pinned;

    public SetTabPinnedTask(TabListSession session, long tabId, boolean pinned) {
        this.session = session;
        this.tabId = tabId;
        this.pinned = pinned;
    }

    @Override
    public void run() {
        session.setPinned(tabId, pinned);
    }
}
