/*
 * Delivers messages on the given looper after a fixed delay; sendLatest keeps only the newest
 * pending message of each what. Subclasses handle delivery.
 */
package com.talvelor.browserq.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that can debounce: sendLatest drops the queued messages of the same kind and sends the
 * new one after the delay.
 */
public abstract class DelayedHandler extends Handler {
    public final long delayMillis;

    public DelayedHandler(Looper looper, long delayMillis) {
        super(looper);
        this.delayMillis = delayMillis;
    }

    public final void sendLatest(Message message) {
        // Removing first restarts the wait. Three calls with what 1 inside the delay deliver only
        // the third, delayMillis after it was sent.
        removeMessages(message.what);
        sendMessageDelayed(message, delayMillis);
    }
}
