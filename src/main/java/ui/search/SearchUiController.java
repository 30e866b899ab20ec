/*
 * Wires the search overlay to its suggestion sources. The first query sent while a window's
 * overlay is open builds six sources. Every later query reaches all of them in list order, after
 * the engine choice is checked again. Each source reports through a ResultCallback naming its
 * SearchGroup. Chosen rows and row actions come back through the handler classes below, which act
 * only while isActive holds, except PerplexityHandler.
 */
package ui.search;

import android.os.Looper;
import android.text.TextUtils;

import app.AppContext;
import app.search.SearchHistoryFetcher;
import app.suggest.Suggestion;
import app.suggest.SuggestionSink;
import app.tabs2.FallbackSettingsStore;
import com.talvelor.browserq.R;
import suggestions.SearchEngine;
import suggestions.PerplexitySuggestions;
import suggestions.SearchSuggestionsController;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * The search overlay's process-wide state under the name the suggestion code uses. While a browser
 * window is started, controllerRef leads to its overlay; the typed text goes to the suggestion
 * sources, and each reports back to its group of the overlay.
 */
public final class SearchUiController extends PageLifecycleObserver {
    /** The started browser window's overlay; null while none is started. */
    public SearchControllerRef controllerRef;
    /** Top sites, history, bookmarks, open tabs, the engine's suggestions and the Perplexity row. */
    public List<SuggestionSink> sources;
    /**
     * Made in createSources. cancelRequests uses it to cancel the pending history lookup.
     */
    public SearchHistoryFetcher historyFetcher;
    /**
     * Made in createSources with the engine chosen at that moment. sendQuery swaps in a newer
     * engine through setSearchEngine.
     */
    public SearchSuggestionsController engineSuggestions;
    /**
     * The suggestions template last given to engineSuggestions. sendQuery compares the settings'
     * template against it.
     */
    public String engineTemplate;

    public static boolean isAttached(SearchUiController ui) {
        // A null controller and one with no window reference both count as detached.
        return ui != null && ui.controllerRef != null;
    }

    /** Attached, with the overlay open. */
    public static boolean isActive(SearchUiController ui) {
        return isAttached(ui) && ui.searchOpen;
    }

    /** Sends the text to every source while the overlay is open; the sources are made on first use. */
    public void sendQuery(String text) {
        // Does nothing while closed or detached, so sources are built only on the first query of
        // an open overlay.
        if (!isActive(this)) {
            return;
        }
        if (sources == null) {
            // createSources also sets engineTemplate, so the comparison below finds no change on
            // that first query.
            sources = createSources();
        }
        // The engine chosen in settings may have changed since the last query.
        SearchEngine engine = SearchEngine.fromSettings(AppContext.get());
        // TextUtils.equals treats two nulls as equal. A changed template, for example after
        // switching engines, calls setSearchEngine once and is then remembered.
        if (!TextUtils.equals(engine.urlTemplate, engineTemplate)) {
            engineTemplate = engine.urlTemplate;
            engineSuggestions.setSearchEngine(engine);
        }
        // Every source gets the same text. The local sources drop their own stale results.
        for (SuggestionSink source : sources) {
            source.onSuggestion(text);
        }
    }

    /** Drops the requests still waiting to run. */
    public void cancelRequests() {
        // Both checks are null-guarded, so calling this before any query was sent does nothing.
        if (historyFetcher != null && historyFetcher.pendingFuture != null) {
            // cancel(false) leaves a task that is already running uninterrupted.
            historyFetcher.pendingFuture.cancel(false);
        }
        // Removes the messages with what 1 still queued on the handler held in
        // threadFactory.value. Messages already handled are unaffected.
        if (engineSuggestions != null && engineSuggestions.threadFactory.value != null) {
            ((android.os.Handler) engineSuggestions.threadFactory.value).removeMessages(1);
        }
    }

    private List<SuggestionSink> createSources() {
        // The engine and history sources get the main looper, so their results arrive on the
        // thread ResultCallback runs on.
        Looper looper = Looper.getMainLooper();
        // One dispatcher is shared, so a chosen row from any group loads the same way.
        SearchDispatcher dispatcher = new SearchDispatcher(this);
        // The Perplexity source's results go to formGroup.
        PerplexitySuggestions perplexity = new PerplexitySuggestions(new ResultCallback(this, c -> c.formGroup));
        SearchEngine engine = SearchEngine.fromSettings(AppContext.get());
        engineTemplate = engine.urlTemplate;
        engineSuggestions = new SearchSuggestionsController(engine, new UiCallback(this), looper, dispatcher,
                new SuggestionClickHandler(this), new PerplexityHandler(perplexity));
        historyFetcher = new SearchHistoryFetcher(new HistoryCallback(this), looper, dispatcher, FallbackSettingsStore.instance, null);
        // This order is the order in which sendQuery reaches the sources.
        return Arrays.asList(
                new LocalSuggestions(LocalSuggestions.TOP_SITES, dispatcher, new ResultCallback(this, c -> c.topSitesGroup)),
                historyFetcher,
                new LocalSuggestions(LocalSuggestions.BOOKMARKS, dispatcher, new ResultCallback(this, c -> c.bookmarksGroup)),
                new LocalSuggestions(LocalSuggestions.OPEN_TABS, dispatcher, new ResultCallback(this, c -> c.openTabsGroup)),
                engineSuggestions,
                perplexity);
    }

    /** Shows a source's rows in its group of the open overlay. Runs on the main thread. */
    public static class ResultCallback {
        public final SearchUiController searchUi;
        public final Function<SearchController, SearchGroup> group;

        public ResultCallback(SearchUiController searchUi, Function<SearchController, SearchGroup> group) {
            this.searchUi = searchUi;
            this.group = group;
        }

        public void onResults(List results) {
            // Checked at delivery time, because the overlay may have closed, or the window
            // stopped, since the request.
            if (isActive(searchUi)) {
                SearchController controller = searchUi.controllerRef.controller;
                // The results go to inflateOnResults first. A group receives them only if the
                // controller reports inflated afterward.
                SearchController.inflateOnResults(controller, results);
                if (controller.inflated) {
                    group.apply(controller).setItems(results);
                }
            }
        }
    }

    /** The engine suggestions' way back to the overlay. */
    public static final class UiCallback extends ResultCallback {
        public UiCallback(SearchUiController searchUi) {
            // Engine suggestions fill suggestionsGroup.
            super(searchUi, c -> c.suggestionsGroup);
        }
    }

    /** The history suggestions' way back to the overlay. */
    public static final class HistoryCallback {
        /**
         * Only the owner is kept; no result method is defined here.
         */
        public final SearchUiController owner;

        public HistoryCallback(SearchUiController owner) {
            this.owner = owner;
        }
    }

    /** A chosen row: loads its address, or searches for its text with the chosen engine, in the current tab; then closes the overlay. */
    public static final class SearchDispatcher implements Suggestion.SuggestionListener {
        public final SearchUiController searchUi;

        public SearchDispatcher(SearchUiController searchUi) {
            this.searchUi = searchUi;
        }

        @Override
        public void onSuggestionChosen(String suggestion, boolean isUrl) {
            // Addresses and plain text both go to loadUrl unchanged; isUrl is not read here.
            if (isActive(searchUi)) {
                SearchController controller = searchUi.controllerRef.controller;
                controller.tabsModel.loadUrl(suggestion);
                // The overlay closes only after the load was started.
                controller.closeSearch();
            }
        }
    }

    /** An engine suggestion's first action: puts its text in the search field to go on typing. */
    public static final class SuggestionClickHandler implements Suggestion.SuggestionItem {
        public final SearchUiController searchUi;

        public SuggestionClickHandler(SearchUiController searchUi) {
            this.searchUi = searchUi;
        }

        @Override
        public void onSuggestionChosen(String suggestion, boolean isUrl) {
            if (isActive(searchUi)) {
                // Nothing happens once the overlay is closed or the window detached.
                searchUi.controllerRef.controller.searchView.setQuery(suggestion, false);
            }
        }

        @Override
        public boolean isEnabled() {
            // Always enabled and never checked, for every suggestion.
            return true;
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public int getIcon() {
            return R.drawable.ic_arrow_insert_24;
        }

        @Override
        public int getContentDescription() {
            return R.string.search_refine;
        }
    }

    /** An engine suggestion's second action: searches its text with Perplexity. */
    public static final class PerplexityHandler implements Suggestion.SuggestionItem {
        public final PerplexitySuggestions perplexity;

        public PerplexityHandler(PerplexitySuggestions perplexity) {
            this.perplexity = perplexity;
        }

        @Override
        public void onSuggestionChosen(String suggestion, boolean isUrl) {
            // Passes the text and isUrl straight to the Perplexity source's listener, with no
            // isActive check of its own.
            perplexity.listener.onSuggestionChosen(suggestion, isUrl);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public int getIcon() {
            return R.drawable.baseline_smart_toy_24;
        }

        @Override
        public int getContentDescription() {
            return R.string.search_with_perplexity;
        }
    }
}
