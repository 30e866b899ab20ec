/*
 * Holds the PendingResult that a receiver got from goAsync. run logs the new default locale on
 * whatever thread runs the task, then finishes the result so the broadcast can end.
 */
package locale;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.Locale;

import logging.Logger;

/**
 * Runs off the main thread after the system locale changed, then finishes the receiver's pending
 * result so the broadcast can end.
 */
public final class LocaleChangeTask implements Runnable {
    public final BroadcastReceiver receiver;
    public final Context context;
    public final BroadcastReceiver.PendingResult pendingResult;

    public LocaleChangeTask(BroadcastReceiver receiver, Context context,
            BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            Logger.log("Locale is now %s", Locale.getDefault());
        } finally {
            // Placed in finally so the broadcast ends even if logging throws; an unfinished
            // PendingResult keeps the broadcast open until the system times it out.
            pendingResult.finish();
        }
    }
}
