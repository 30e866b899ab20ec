package com.talvelor.browserq.engine;

/**
 * The engine object a MessageBroadcaster is created with; it holds it and calls nothing on it.
 */
public final class ExpeditedLauncher {
}
