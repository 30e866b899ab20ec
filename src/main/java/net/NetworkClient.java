/*
 * A lazily created singleton whose get runs a blocking GET through the shared OkHttp client and
 * returns the body as text.
 */
package net;

import java.io.IOException;

import network.HttpClientHolder;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Plain GETs over the app's shared OkHttp client. */
public final class NetworkClient {
    public static NetworkClient instance;

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /** The body of a successful GET; an unreachable server or an HTTP error is an IOException. */
    public String get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute() blocks the calling thread, so get must not run on the main thread.
        // try-with-resources closes the response on every path, including the throw below.
        try (Response response = HttpClientHolder.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // For example, a 404 or 500 becomes an IOException naming the status code and the URL;
            // a null body fails the same way.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            // string() reads the whole body into memory.
            return body.string();
        }
    }
}
