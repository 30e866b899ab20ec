package com.talvelor.browserq.app.listener;

/** A listener kept in WebContentListener's listener set. */
public interface Listener {
}
