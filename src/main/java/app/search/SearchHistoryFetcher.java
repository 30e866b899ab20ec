/*
 * Fetches history matches for suggestion text and delivers them to the search UI. Each
 * onSuggestion cancels the previous future and submits a SearchTask on the I/O pool. Results come
 * back as message what=1 on HistoryHandler, which runs on the constructor's looper. If the UI
 * controller is still attached, the handler fills the search controller's history group.
 */
package app.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.suggest.SuggestionSink;
import executor.ThreadPools;
import ui.search.SearchController;
import ui.search.SearchUiController.SearchDispatcher;
import ui.search.SearchUiController;

import database.DatabaseProvider;

import dispatch.SearchTask;

import logging.Logger;

import java.util.List;
import java.util.concurrent.Future;

public final class SearchHistoryFetcher implements SuggestionSink {

    public final String query;
    public final SearchUiController.HistoryCallback callback;
    public final DatabaseProvider logger;
    public final SearchDispatcher resultListener;
    public final HistoryHandler handler;

    /**
     * Only the most recent submission is tracked; each new suggestion replaces it.
     */
    public Future<?> pendingFuture;

    public SearchHistoryFetcher(SearchUiController.HistoryCallback callback, Looper looper, SearchDispatcher resultListener, DatabaseProvider logger, String query) {
        this.callback = callback;
        this.handler = new HistoryHandler(looper);
        this.resultListener = resultListener;
        this.logger = logger;
        this.query = query;
    }

    @Override
    public void onSuggestion(String text) {
        if (pendingFuture != null) {
            // cancel(false) does not interrupt a task that is already running.
            pendingFuture.cancel(false);
            pendingFuture = null;
        }
        pendingFuture = ThreadPools.IoPools.EXECUTOR.submit(new SearchTask(this, 3, text));
    }

    public final class HistoryHandler extends Handler {
        public HistoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final List results = (List) msg.obj;
                    final SearchUiController.HistoryCallback callback = SearchHistoryFetcher.this.callback;
                    Logger.tag("SearchUiBridge").debug("HistoryFetcherCallback#onSearchSuggestionsAvailable=%s", results);
                    final SearchUiController uiController = callback.owner;
                    // When the controller is not attached, the results are dropped.
                    if (SearchUiController.isAttached(uiController)) {
                        final SearchController searchController = uiController.controllerRef.controller;
                        SearchController.inflateOnResults(searchController, results);
                        // Items are set only once inflateOnResults has left the controller
                        // inflated.
                        if (searchController.inflated) {
                            searchController.historyGroup.setItems(results);
                        }
                    }
                    break;
                default:
                    // Any message code other than 1 is rejected.
                    throw new IllegalArgumentException("Unsupported what=" + msg.what);
            }
        }
    }
}
