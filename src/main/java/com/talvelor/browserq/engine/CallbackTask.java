/*
 * Each change re-runs the loader's whole request and dispatches the full list, with no diff. Any
 * kind other than 1 throws on the first change notification, not when the task is built.
 */
package com.talvelor.browserq.engine;

import app.cash.sqldelight.Query;

import tabswitcher.TabListLoader;

/**
 * Re-reads a loader's query when its table changes, picked by kind: 1 publishes the tab list of a
 * TabListLoader. Runs on the I/O executor.
 */
public final class CallbackTask implements Query.Listener {
    public final int kind;
    public final Object target;

    public CallbackTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void queryResultsChanged() {
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        TabListLoader loader = (TabListLoader) target;
        loader.dispatchValue(loader.request.executeAsList());
    }
}
