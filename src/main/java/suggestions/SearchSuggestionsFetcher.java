/*
 * Fetches search suggestions from the engine's URL template over HTTP and turns them into
 * Suggestion objects. fetch returns an empty list for empty input. Otherwise it cancels queued
 * requests tagged as suggestions, then reads the response body synchronously and parses it. The
 * parser expects a JSON array whose second element lists the suggestion strings. It keeps up to
 * limit of them, drops any that equal the query and picks an icon by whether each one is a web
 * URL. Network, parse and null-body failures all surface as SuggestionsFetcherException.
 */
package suggestions;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.suggest.Suggestion;
import app.suggest.Suggestion.SuggestionItem;
import app.suggest.Suggestion.SuggestionListener;
import network.HttpClientHolder;
import ui.search.SearchUiController.PerplexityHandler;
import ui.search.SearchUiController.SearchDispatcher;
import ui.search.SearchUiController.SuggestionClickHandler;

import com.talvelor.browserq.R;
import com.talvelor.browserq.suggestions.SuggestionsFetcherException;
import com.talvelor.browserq.utils.UrlUtils;

import logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class SearchSuggestionsFetcher implements SuggestionsFetcher {
    public final SearchEngine searchEngine;
    /**
     * These listeners are passed on unchanged to every Suggestion built by parseResponse.
     */
    public final SuggestionListener openUrlListener;
    public final SuggestionItem suggestionClickListener;
    public final SuggestionItem perplexityListener;

    public SearchSuggestionsFetcher(SearchEngine searchEngine, final SearchDispatcher openUrlListener, final SuggestionClickHandler suggestionClickListener, final PerplexityHandler perplexityListener) {
        this.searchEngine = searchEngine;
        this.openUrlListener = openUrlListener;
        this.suggestionClickListener = suggestionClickListener;
        this.perplexityListener = perplexityListener;
    }

    public final String fetchResponseBody(final String query) throws IOException {
        // Construct API URL
        final String url = URLUtil.composeSearchUrl(query, searchEngine.urlTemplate, "%s");
        final Request.Builder builder = new Request.Builder();
        // The tag lets fetch find this kind of request in the dispatcher's queue and cancel it.
        builder.tag("SEARCH_SUGGESTIONS");
        builder.url(url);
        final Request request = builder.build();
        // Fetch the response
        final OkHttpClient client = HttpClientHolder.getClient();
        // try-with-resources closes the body even when string() throws. execute throws IOException
        // on a network failure, and a null body yields null.
        try (final ResponseBody responseBody = client.newCall(request).execute().body()) {
            return responseBody != null ? responseBody.string() : null;
        }
    }

    public final ArrayList parseResponse(int limit, final String responseBody, final String query) throws JSONException {
        // Parse the server response
        final JSONArray jsonResponse = new JSONArray(responseBody);
        // getJSONArray throws JSONException if index 1 is missing or is not an array, so the body
        // must look like ["query", ["s1", "s2"], …].
        final JSONArray suggestions = jsonResponse.getJSONArray(1);
        // For the body ["cat", ["cat", "cats", "cat food"]] with a limit of 4, the count is min(3,
        // 4) = 3. "cat" is skipped, which leaves two suggestions. With a limit of 2, only "cats"
        // remains, because a skipped item is not replaced by a later one.
        final int numberOfSuggestions = Math.min(suggestions.length(), limit);
        final ArrayList suggestionList = new ArrayList<>(numberOfSuggestions);
        for (int i = 0; i < numberOfSuggestions; i++) {
            final String suggestionStr = suggestions.getString(i);
            // Skip the suggestion that equals the query
            if (!Objects.equals(suggestionStr, query)) {
                final boolean isWebUrl = UrlUtils.isWebUrl(suggestionStr);
                // The same URL check also sets the suggestion's last argument.
                final int drawableId = isWebUrl
                        ? R.drawable.ic_fav_icon_default_black_24dp
                        : R.drawable.ic_search_black_24dp;
                suggestionList.add(new Suggestion(suggestionStr, -1, null, -1, drawableId, openUrlListener, suggestionClickListener, perplexityListener, isWebUrl));
            }
        }
        return suggestionList;
    }

    @Override
    public final List fetch(int limit, String query) throws SuggestionsFetcherException {
        Logger.forTag("SEARCH_SUGGESTIONS").log("query=%s", query);
        // No request is made for a null or empty query.
        if (TextUtils.isEmpty(query)) {
            return Collections.emptyList();
        }

        // cancel queued suggestion requests
        final OkHttpClient client = HttpClientHolder.getClient();
        // The dispatcher copies its queue under its own lock.
        final List<Call> queuedCalls = client.dispatcher().queuedCalls();
        // Only calls waiting in the dispatcher's queue, which are the ones made with enqueue, are
        // cancelled here. The synchronous execute used below never enters that queue.
        for (Call call : queuedCalls) {
            if ("SEARCH_SUGGESTIONS".equals(call.request().tag())) {
                call.cancel();
            }
        }

        try {
            final String responseBody = fetchResponseBody(query);
            // A null body means the response had no body.
            if (responseBody == null) {
                throw new SuggestionsFetcherException("Response came back with null body");
            }
            return parseResponse(limit, responseBody, query);
        } catch (IOException e) {
            throw new SuggestionsFetcherException("Error performing network request", e);
        } catch (JSONException e) {
            throw new SuggestionsFetcherException("Error parsing response", e);
        }
    }
}
