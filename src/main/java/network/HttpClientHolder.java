/*
 * Builds one process-wide OkHttpClient on first use and returns that same instance on every later
 * call.
 */
package network;

import android.net.TrafficStats;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {

    /** Connect, read and write timeout of every request. */
    public static final long TIMEOUT_MILLIS = 15_000L;

    public static OkHttpClient client;

    /**
     * Synchronizing on the class makes concurrent first calls build only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Sets the calling thread's TrafficStats tag, and only on the call that builds the
            // client.
            TrafficStats.setThreadStatsTag(2);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            client = clientBuilder.build();
        }
        return client;
    }
}
