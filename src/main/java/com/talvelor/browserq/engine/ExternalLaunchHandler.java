/*
 * A mutable holder; nothing here reads, types or checks the object.
 */
package com.talvelor.browserq.engine;

/** Holds the omnibar the tabs panel shows and hides its button in. */
public final class ExternalLaunchHandler {
    public Object source;

    public ExternalLaunchHandler(Object source) {
        this.source = source;
    }
}
