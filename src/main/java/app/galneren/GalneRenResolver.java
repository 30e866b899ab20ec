package app.galneren;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.talvelor.browserq.engine.WebUtils;
import com.talvelor.browserq.galneren.GalneRenException;
import network.HttpClientHolder;
import com.talvelor.browserq.utils.UrlUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import http.HttpCall;
import http.HttpHeaders;
import http.HttpRequest;
import http.HttpResponse;

public final class GalneRenResolver {

    /**
     * Fetches the query from the magic search endpoint and returns the response's "url" field. I/O
     * errors, bad JSON, a missing "url" and non-web URLs all surface as GalneRenException.
     */
    public static String resolveUrl(String query) throws GalneRenException {
        final String DEFAULT_MAGIC_SEARCH_URL = "https://api.search.example/galneren?q=%s";
        if (!TextUtils.isEmpty(null)) {
            return null;
        }

        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
        // The query is substituted for the %s placeholder in the template.
        requestBuilder.url(URLUtil.composeSearchUrl(query, DEFAULT_MAGIC_SEARCH_URL, "%s"));
        final String userAgent = WebUtils.getDesktopUserAgent();
        // The header name and value are validated before they are added to the builder.
        HttpHeaders.checkName("User-Agent");
        HttpHeaders.checkValue(userAgent, "User-Agent");
        requestBuilder.headers.add("User-Agent", userAgent);
        final HttpRequest request = requestBuilder.build();

        // try-with-resources closes the response even when parsing throws.
        try (final HttpResponse response = HttpCall.create(HttpClientHolder.getClient(), request).execute()) {
            final JSONObject jsonObject = new JSONObject(response.body.readString());
            final String galneRenUrl = jsonObject.getString("url");
            if (!UrlUtils.isWebUrl(galneRenUrl)){
                throw new GalneRenException("Result is not a URL. url=" + galneRenUrl);
            }
            return galneRenUrl;
        } catch (IOException | JSONException e) {
            throw new GalneRenException(e);
        }
    }
}
