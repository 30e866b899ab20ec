/*
 * Works as a two-hop hand-off. run() executes on a worker thread and only reposts the same target
 * and argument to the main thread as an ActionRunnable.
 */
package com.talvelor.browserq.engine;


import executor.ThreadPools;

/**
 * Work a tab queues on its own thread, by kind; 2: a magic search's title (the target a
 * GalneRenTab, the argument the title) is shown for the tab, in order with the tab's other titles.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public TaskRunnable(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        // The kind changes from 2 to 3 on the hop, while the target and argument pass through
        // unchanged.
        ThreadPools.MainHandlerHolder.handler.post(new ActionRunnable(target, 3, argument));
    }
}
