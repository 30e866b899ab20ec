package app.galneren;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.AppContext;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.WebUtils;
import com.talvelor.browserq.work.PreferenceStore;
import com.talvelor.browserq.galneren.GalneRenException;
import network.HttpClientHolder;
import com.talvelor.browserq.utils.UrlUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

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

        final Request.Builder requestBuilder = new Request.Builder();
        // The query is substituted for the %s placeholder in the template.
        requestBuilder.url(URLUtil.composeSearchUrl(query, serverUrl(DEFAULT_MAGIC_SEARCH_URL), "%s"));
        final String userAgent = WebUtils.getDesktopUserAgent();
        // The header name and value are validated before they are added to the builder.
        requestBuilder.addHeader("User-Agent", userAgent);
        final Request request = requestBuilder.build();

        // try-with-resources closes the response even when parsing throws.
        try (final Response response = HttpClientHolder.getClient().newCall(request).execute()) {
            final JSONObject jsonObject = new JSONObject(response.body().string());
            final String galneRenUrl = jsonObject.getString("url");
            if (!UrlUtils.isWebUrl(galneRenUrl)){
                throw new GalneRenException("Result is not a URL. url=" + galneRenUrl);
            }
            return galneRenUrl;
        } catch (IOException | JSONException e) {
            throw new GalneRenException(e);
        }
    }

    /** Setting (in the "magic_search" preferences) with the resolver's URL template. */
    public static final String SERVER = "server";

    /**
     * The resolver's URL template from the setting; by default the stand-in on this machine, and
     * fallback when the setting is empty.
     */
    public static String serverUrl(String fallback) {
        final String url = PreferenceStore.open("magic_search")
                .getString(SERVER, AppContext.get().getString(R.string.magic_search_server));
        return TextUtils.isEmpty(url) ? fallback : url;
    }
}
