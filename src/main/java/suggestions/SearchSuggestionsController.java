/*
 * Moves suggestion lookups off the UI thread and brings the results back to it. onSuggestion posts
 * the query to a worker on a background HandlerThread that is created when first needed. The
 * worker calls the current fetcher and posts either a list or an error to a handler on the given
 * UI looper. That handler passes the results to the UI callback, and an error becomes an empty
 * list. setSearchEngine swaps the fetcher, which the worker reads each time it handles a request.
 */
package suggestions;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import app.util2.LazyValue;
import ui.search.SearchUiController.PerplexityHandler;
import ui.search.SearchUiController.SearchDispatcher;
import ui.search.SearchUiController.SuggestionClickHandler;
import ui.search.SearchUiController.UiCallback;

import com.talvelor.browserq.suggestions.SuggestionsFetcherException;
import com.talvelor.browserq.utils.DelayedHandler;
import com.talvelor.browserq.utils.DrawableUtils;

import logging.Logger;

import java.util.Collections;
import java.util.List;

public final class SearchSuggestionsController implements SuggestionsProvider {

    public final SearchDispatcher primaryCallback;
    public final SuggestionClickHandler secondaryCallback;
    public final PerplexityHandler tertiaryCallback;
    public final UiCallback uiCallback;

    /**
     * Written by setSearchEngine and read on the worker thread, so each request uses whichever
     * fetcher is set when its message is handled.
     */
    public SuggestionsFetcher fetcher;

    /**
     * This secondary thread allows us to handle search suggestions without jamming up the application main thread.
     */
    public final LazyValue threadFactory = new LazyValue<Handler>() {

        @Override
        public final Handler create() {
            // Start a new secondary thread for loading search results.
            final HandlerThread thread = new HandlerThread("Search suggestions", Process.THREAD_PRIORITY_BACKGROUND);
            // The thread must be started before getLooper is called, because getLooper returns the
            // looper only once the thread is running.
            thread.start();
            // Construct a Handler from the new thread
            return new SuggestionsWorker(thread.getLooper());
        }
    };

    /**
     * Presents the results of loading search results back to the user.
     */
    public final ResultHandler uiHandler;

    public SearchSuggestionsController(SearchEngine searchEngine, UiCallback uiCallback, Looper uiLooper, SearchDispatcher primaryCallback, SuggestionClickHandler secondaryCallback, PerplexityHandler tertiaryCallback) {
        this.uiHandler = new ResultHandler(uiLooper);
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
        this.tertiaryCallback = tertiaryCallback;
        this.uiCallback = uiCallback;
        // Sets the first fetcher here, so a fetcher exists before any query arrives.
        setSearchEngine(searchEngine);
    }

    @Override
    public final void setSearchEngine(SearchEngine searchEngine) {
        // A null or empty URL template falls back to DrawableUtils as the fetcher, and no
        // suggestions endpoint is used.
        if (!TextUtils.isEmpty(searchEngine.urlTemplate)) {
            final SuggestionClickHandler clickHandler = secondaryCallback;
            final PerplexityHandler perplexityHandler = tertiaryCallback;
            final SearchDispatcher dispatcher = primaryCallback;
            fetcher = new SearchSuggestionsFetcher(searchEngine, dispatcher, clickHandler, perplexityHandler);
        } else {
            fetcher = new DrawableUtils();
        }
    }

    @Override
    public final void onSuggestion(String query) {
        final DelayedHandler worker = (DelayedHandler) threadFactory.get();
        // what=1 is the only code the worker accepts. arg1 is the limit of 4 passed to fetch, and
        // arg2 is unused.
        Message msg = worker.obtainMessage(1, /* fixed 4 items*/ 4, -1, query);

        // An empty query drops any pending requests and is sent at once, so the result for an
        // empty query is not held behind queries typed earlier.
        if (TextUtils.isEmpty(query)) {
            // remove any pending requests
            worker.removeMessages(msg.what);
            // skip delayed handler
            worker.sendMessage(msg);
        } else {
            // A non-empty query goes through sendLatest on the worker.
            worker.sendLatest(msg);
        }
    }

    public final class ResultHandler extends Handler {

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            final UiCallback callback = uiCallback;
            int what = msg.what;
            // what=1 carries the fetched list. what=2 carries the fetch failure, whose exception
            // is ignored here, and the UI gets an empty list so old entries are cleared.
            if (what == 1) {
                final List suggestions = (List) msg.obj;
                Logger.forTag("SearchUiBridge").log("SuggestionsFetcherCallback#onSearchSuggestionsAvailable=%s", suggestions);
                callback.onResults(suggestions);
            } else if (what == 2) {
                callback.onResults(Collections.emptyList());
            } else {
                // Only codes 1 and 2 are ever posted by the worker.
                throw new IllegalArgumentException("Unsupported what=" + msg.what);
            }
        }
    }

    public final class SuggestionsWorker extends DelayedHandler {

        public SuggestionsWorker(Looper looper) {
            super(looper, 100L);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Handler handler = uiHandler;
            final int what = msg.what;
            if (what == 1) {
                final String request = (String) msg.obj;
                final int capacity = msg.arg1;

                try {
                    // This is a blocking call made on the background thread, which is why the
                    // worker exists.
                    final List suggestions = fetcher.fetch(capacity, request);
                    // Removes any result of the same kind still queued on the UI thread, so a
                    // lagging UI thread gets only the newest list or error of that kind.
                    handler.removeMessages(1);
                    handler.obtainMessage(1, suggestions).sendToTarget();
                } catch (SuggestionsFetcherException exception) {
                    handler.removeMessages(2);
                    handler.obtainMessage(2, exception).sendToTarget();
                }
            } else {
                throw new IllegalArgumentException("Unsupported what=" + msg.what);
            }
        }
    }
}
