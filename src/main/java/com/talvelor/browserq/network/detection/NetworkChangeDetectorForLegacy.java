/*
 * Detects metered-state changes below API 24 by listening for the connectivity-change broadcast on
 * the app context. On each broadcast it asks ConnectivityManager whether the active network is
 * metered and passes the answer to the listener, even when it has not changed. start registers the
 * receiver and stop unregisters it, so the two must be called in pairs; unregistering a receiver
 * that is not registered throws.
 */
package com.talvelor.browserq.network.detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.AppContext;

import com.talvelor.browserq.utils.ContextUtils;

import logging.Logger;

public final class NetworkChangeDetectorForLegacy implements NetworkChangeDetector {

    public final MeteredListener listener;

    public final ConnectivityManager connectivityManager = getConnectivityManager();

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Reads the current state rather than the intent extras, so the value reflects the
            // active network when the broadcast is delivered.
            final boolean isMetered = connectivityManager.isActiveNetworkMetered();
            listener.onMeteredChanged(isMetered);
        }
    };

    public final IntentFilter intentFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION
    );

    public NetworkChangeDetectorForLegacy(final MeteredListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        Logger.log("NetworkChangeDetectorForLegacy.start");
        AppContext.get().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void stop() {
        Logger.log("NetworkChangeDetectorForLegacy.stop");
        AppContext.get().unregisterReceiver(receiver);
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) ContextUtils.getSystemService(
                AppContext.get(), Context.CONNECTIVITY_SERVICE
        );
    }

}
