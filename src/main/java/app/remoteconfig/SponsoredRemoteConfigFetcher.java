/*
 * Downloads the remote config with OkHttp from the address stored under SERVER, or from
 * DEFAULT_SERVER when that setting is unset. On success it stores the config in RemoteConfigStore.
 * fetch blocks on the network, so it has to run off the main thread.
 */
package app.remoteconfig;

import com.talvelor.browserq.remoteconfig.SponsoredFavoritesFetcherException;

import app.galneren.GalneRenPrefs;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import prefs.RemoteConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches the remote config from the server the {@link #SERVER} setting (default preferences)
 * names and saves it in the {@link RemoteConfigStore}.
 */
public final class SponsoredRemoteConfigFetcher {
    /** Setting with the server's address; by default a server on this machine. */
    public static final String SERVER = "remote_config_server";
    public static final String DEFAULT_SERVER = "http://localhost:8766/remote-config";

    public static SponsoredRemoteConfigFetcher instance;

    public final RemoteConfigStore store;
    public final OkHttpClient client;
    public final GalneRenPrefs prefs;

    public SponsoredRemoteConfigFetcher(RemoteConfigStore store, OkHttpClient client, GalneRenPrefs prefs) {
        this.store = store;
        this.client = client;
        this.prefs = prefs;
    }

    /** An unreachable server, an HTTP error or a config that is no JSON object is an IOException. */
    public void fetch() throws IOException {
        String url = prefs.appPreferences.getString(SERVER, DEFAULT_SERVER);
        // Try-with-resources closes the response on every path, including the throws below.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body throws before anything is saved, so the stored
            // config stays as it was.
            if (!response.isSuccessful() || body == null) {
                throw new SponsoredFavoritesFetcherException("HTTP " + response.code() + " from " + url);
            }
            // Parsing and then re-serializing means only a well-formed JSON object is saved,
            // written back compactly. A JSON array or other text throws JSONException.
            store.save(new JSONObject(body.string()).toString());
        } catch (JSONException e) {
            // Wraps the parse error as the cause of the fetcher's exception.
            throw new SponsoredFavoritesFetcherException("Remote config is not a JSON object", e);
        }
    }
}
