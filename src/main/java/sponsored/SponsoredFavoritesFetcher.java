/*
 * fetch reads the server URL from the homepage preferences, downloads it through NetworkClient,
 * checks that the body parses as a JSON array and stores the array's text under
 * sponsored_favorites. Network failures and parse failures both become one
 * SponsoredFavoritesFetcherException with the cause attached, and nothing is stored when either
 * happens.
 */
package sponsored;

import com.talvelor.browserq.favorites.sponsored.SponsoredFavoritesFetcherException;

import net.NetworkClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

/**
 * Fetches the sponsored favorites list from the server the {@link #SERVER} setting names and keeps
 * it in the preferences.
 */
public final class SponsoredFavoritesFetcher {
    /** Setting with the server's address; by default a server on this machine. */
    public static final String SERVER = "sponsored_favorites_server";
    public static final String DEFAULT_SERVER = "http://localhost:8765/sponsored-favorites";

    public static SponsoredFavoritesFetcher instance;

    public final AppPreferences preferences;
    public final NetworkClient client;

    public SponsoredFavoritesFetcher(AppPreferences preferences, NetworkClient client) {
        this.preferences = preferences;
        this.client = client;
    }

    /**
     * Blocks on the network through NetworkClient.get, so callers must keep it off the main
     * thread.
     */
    public void fetch() throws SponsoredFavoritesFetcherException {
        String url = preferences.preferences.getString(SERVER, DEFAULT_SERVER);
        try {
            // A JSON object or any other body that is not an array fails here as a JSONException
            // and leaves the stored list unchanged.
            JSONArray favorites = new JSONArray(client.get(url));
            // Storing toString() rather than the raw body normalizes whitespace; for example, a
            // body of [ 1, 2 ] is stored as [1,2].
            preferences.preferences.edit().putString("sponsored_favorites", favorites.toString()).apply();
        } catch (IOException | JSONException e) {
            throw new SponsoredFavoritesFetcherException("Fetching sponsored favorites failed", e);
        }
    }
}
