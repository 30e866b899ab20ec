/*
 * Receiver that reacts only to locale-change broadcasts, by running a locale change task on a
 * background executor. goAsync keeps the broadcast alive after onReceive returns, and the task is
 * given the pending result.
 */
package com.talvelor.browserq.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import executor.ThreadPools;

import logging.Logger;

import locale.LocaleChangeTask;

public class LocaleBroadcastReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            return;
        }
        Logger.log("Received locale changed");
        final PendingResult pendingResult = goAsync();
        ThreadPools.BackgroundPools.EXECUTOR.submit(
                new LocaleChangeTask(this, context, pendingResult)
        );
    }

}
