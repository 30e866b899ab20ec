package network;

import android.net.TrafficStats;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import v8.c_2;

public final class HttpClientHolder {

    public static OkHttpClient client;

    /**
     * Lazily builds one shared client under the class lock. The stats tag is set on whichever
     * thread first calls this and stays on that thread.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            TrafficStats.setThreadStatsTag(2);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(c_2.d(), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(c_2.d(), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(c_2.d(), TimeUnit.MILLISECONDS);
            client = clientBuilder.build();
        }
        return client;
    }
}
