/*
 * Detects metered-state changes through ConnectivityManager's default network callback, which is
 * available from API 24. start registers the callback and stop unregisters it. Between those
 * calls, each capability change of the default network is turned into a metered flag and passed to
 * the listener. The connectivity manager is looked up from the app context when the object is
 * built.
 */
package com.talvelor.browserq.network.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.AppContext;

import com.talvelor.browserq.proguard.DoNotInline;
import com.talvelor.browserq.utils.ContextUtils;

import logging.Logger;

@DoNotInline
@RequiresApi(api = Build.VERSION_CODES.N)
class NetworkChangeDetectorFor24 implements NetworkChangeDetector {

    public final MeteredListener listener;

    /**
     * Field initializers run before the constructor body, so the manager is fetched even if start
     * is never called.
     */
    public final ConnectivityManager connectivityManager = getConnectivityManager();

    public final CapabilityCallback networkCallback = new CapabilityCallback();

    public NetworkChangeDetectorFor24(final MeteredListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void start() {
        Logger.log("NetworkChangeDetectorFor24.start");
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    @Override
    public final void stop() {
        Logger.log("NetworkChangeDetectorFor24.stop");
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) ContextUtils.getSystemService(
                AppContext.get(), Context.CONNECTIVITY_SERVICE
        );
    }

    public final class CapabilityCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onCapabilitiesChanged(
                @NonNull final Network network,
                @NonNull final NetworkCapabilities networkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Metered means the network lacks the NOT_METERED capability. The callback can fire
            // with the value unchanged, and every call is passed on.
            final boolean isMetered = !networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_NOT_METERED
            );
            listener.onMeteredChanged(isMetered);
        }

    }

}
