/*
 * Only kind 3 is handled, and every other kind throws when run instead of being ignored. target
 * and argument are cast without checks, so the pairing given at construction has to match the
 * kind.
 */
package com.talvelor.browserq.engine;

import app.galneren.GalneRenTab;

/**
 * Work posted to the main thread, by kind; 3: a magic search's title (the target a GalneRenTab,
 * the argument the title) becomes its tab's title.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public ActionRunnable(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind != 3) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        ((GalneRenTab) target).engine.onReceivedTitle((String) argument);
    }
}
