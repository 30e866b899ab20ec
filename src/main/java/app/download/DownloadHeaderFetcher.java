/*
 * Sends a HEAD request through the shared HTTP client and reads two of its response headers; every
 * failure, from an unparsable URL to an error status, reaches the caller as an IOException.
 */
package app.download;

import android.util.Pair;

import java.io.IOException;

import network.HttpClientHolder;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for a download's headers with a HEAD request, sent with the same cookie, user
 * agent and referer as the download itself.
 */
public final class DownloadHeaderFetcher {

    /**
     * Returns (Content-Disposition, MIME type without its parameters); either may be null. A
     * failed request or an error status throws, so the caller falls back to the URL alone.
     */
    public static Pair<String, String> fetchHeaders(String url, String cookie, String userAgent, String referer) throws IOException {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).head();
        } catch (IllegalArgumentException e) {
            // OkHttp's builder rejects an unparsable or non-HTTP URL with
            // IllegalArgumentException; rewrapping it keeps the method's single checked failure
            // type.
            throw new IOException("Not an http(s) URL: " + url, e);
        }
        // A null value leaves its header out rather than sending an empty one.
        if (cookie != null) builder.header("Cookie", cookie);
        if (userAgent != null) builder.header("User-Agent", userAgent);
        if (referer != null) builder.header("Referer", referer);
        // try-with-resources closes the response, releasing its connection even when the status
        // check below throws.
        try (Response response = HttpClientHolder.getClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            String mimeType = response.header("Content-Type");
            if (mimeType != null) {
                int semicolon = mimeType.indexOf(';');
                // Parameters after the first semicolon are dropped and spaces trimmed, e.g.
                // "text/html; charset=UTF-8" becomes "text/html"; a value without a semicolon is
                // only trimmed.
                mimeType = (semicolon == -1 ? mimeType : mimeType.substring(0, semicolon)).trim();
            }
            return new Pair<>(response.header("Content-Disposition"), mimeType);
        }
    }
}
