/*
 * Started service whose only accepted action, "start", runs the full incognito exit through an
 * IncognitoSessionCleaner that stops via HostCallbacks; any other action throws
 * IllegalArgumentException.
 */
package com.talvelor.browserq.incognito.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.notify.HostCallbacks;

/**
 * Service for triggering incognito session clean up.
 *
 * @see IncognitoService
 * @see IncognitoSessionCleaner
 */
public class IncognitoFinisherService extends Service {

    public final IncognitoSessionCleaner cleaner = new IncognitoSessionCleaner(new HostCallbacks(this));

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null action throws NullPointerException from the string switch.
        switch (intent.getAction()) {
            case "start":
                cleaner.exitIncognito();
                break;
            default:
                throw new IllegalArgumentException("Unknown action=" + intent.getAction());
        }
        // exitIncognito ends the process, so this return is not reached after "start".
        return START_NOT_STICKY;
    }
}
