/*
 * Turns typed text into at most one suggestion, an entry to search Perplexity for that text. Empty
 * text gives an empty list instead. Choosing the suggestion builds a Perplexity search URL from
 * the text. If the search UI is still active, the URL is loaded in the tabs model and search is
 * closed.
 */
package suggestions;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.suggest.Suggestion;
import app.suggest.Suggestion.SuggestionListener;
import app.suggest.SuggestionSink;
import ui.search.SearchController;
import ui.search.SearchUiController;
import ui.search.SearchUiController.ResultCallback;

import com.talvelor.browserq.R;

import java.util.Collections;

/**
 * Offers a single "Search with Perplexity" suggestion for the entered text.
 */
public final class PerplexitySuggestions implements SuggestionSink {
    public final ResultCallback callback;

    /**
     * Opens the Perplexity search page for the chosen suggestion.
     */
    public final SuggestionListener listener = new SuggestionListener() {
        @Override
        public final void onSuggestionChosen(String suggestion, boolean isUrl) {
            // composeSearchUrl URL-encodes the text and puts it in place of "%s", so "cats"
            // becomes the query parameter q=cats.
            final String url = URLUtil.composeSearchUrl(suggestion, "https://www.perplexity.ai/?q=%s", "%s");
            final SearchUiController ui = callback.searchUi;
            // If the search UI is no longer active, the choice is dropped without loading
            // anything.
            if (SearchUiController.isActive(ui)) {
                final SearchController controller = ui.controllerRef.controller;
                controller.tabsModel.loadUrl(url);
                controller.closeSearch();
            }
        }
    };

    public PerplexitySuggestions(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuggestion(String suggestion) {
        // TextUtils.isEmpty treats null and "" alike. An empty list is still delivered so that the
        // callback can clear any earlier entry.
        if (TextUtils.isEmpty(suggestion)) {
            callback.onResults(Collections.emptyList());
        } else {
            final Suggestion s = new Suggestion(suggestion, -1, "Search with Perplexity", -1, R.drawable.baseline_smart_toy_24, listener, null, null, false);
            callback.onResults(Collections.singletonList(s));
        }
    }
}
