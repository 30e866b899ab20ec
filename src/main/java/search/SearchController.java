/*
 * Manages a search field inside the toolbar whose text reaches a QueryListener through a
 * main-looper handler. show inflates the layout into the toolbar on first use and wires the focus,
 * text and back listeners. On every call, show then resets the text, focuses the field and enables
 * back handling. hide reverses this and sends an empty query. Text edits reach the handler through
 * SearchTextWatcher, and losing focus calls hide. hide must not run before the first show, because
 * root is only set there.
 */
package search;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;

import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.DelayedHandler;
import com.talvelor.browserq.utils.WebHandler;

import provider.InstanceProvider;

public final class SearchController {

    public EditText searchText;
    public final QueryListener listener;
    public final InstanceProvider<Boolean> incognito;
    public final ToolbarController toolbarController;
    public final BaseActivity activity;
    public final InstanceProvider<Toolbar> toolbarProvider;
    public final int hintResId;
    /**
     * Created lazily, registered with the back dispatcher once during the first show, and
     * afterwards only switched on and off.
     */
    public SearchBackCallback backCallback;
    public View root;
    public QueryHandler handler;

    public SearchController(final BaseActivity activity, QueryListener listener, InstanceProvider<Boolean> incognito, ToolbarController toolBarController, int hintResId, InstanceProvider<Toolbar> toolbarProvider) {
        this.activity = activity;
        this.listener = listener;
        this.incognito = incognito;
        this.toolbarController = toolBarController;
        this.hintResId = hintResId;
        this.toolbarProvider = toolbarProvider;
    }

    public final void hide() {
        View view = this.root;
        view.setVisibility(View.GONE);
        Handler queryHandler = getHandler();
        // Drops any query still queued from typing before the empty one is sent, so a late message
        // cannot follow it.
        queryHandler.removeCallbacksAndMessages(null);
        // Sent with sendMessage rather than sendLatest, which typing uses, so the empty query goes
        // straight to the queue.
        queryHandler.sendMessage(queryHandler.obtainMessage(QueryHandler.QUERY_QID, ""));
        if (this.backCallback == null) {
            SearchBackCallback callback = new SearchBackCallback(this);
            backCallback = callback;
        }
        SearchBackCallback callback = this.backCallback;
        // Disabled so that back presses go to other handlers once search is closed.
        callback.setEnabled(false);
        toolbarController.setSearchMode(false);
        WebHandler.hideKeyboard(searchText, activity.getWindow());
    }

    public final QueryHandler getHandler() {
        if (this.handler == null) {
            // Bound to the main looper, so onQuery always runs on the main thread.
            handler = new QueryHandler(Looper.getMainLooper());
        }
        return this.handler;
    }

    public final void show() {
        if (this.root == null) {
            // True on the first time activated
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            // The layout is attached to the toolbar and root is looked up there. This wiring runs
            // only once because root is non-null afterwards.
            inflater.inflate(R.layout.website_search, this.toolbarProvider.get());
            this.root = this.toolbarProvider.get().findViewById(R.id.search_view_root);
            this.searchText = (EditText) this.root.findViewById(R.id.search_text);
            this.searchText.setHint(this.hintResId);

            SearchFocusListener searchFocusListener = new SearchFocusListener(this);
            this.searchText.setOnFocusChangeListener(searchFocusListener);
            if (Build.VERSION.SDK_INT >= 26) {
                // Autofill is turned off for the field on API 26 and above, where the call exists.
                this.searchText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            SearchTextWatcher searchTextWatcher = new SearchTextWatcher(this);
            this.searchText.addTextChangedListener(searchTextWatcher);
            OnBackPressedDispatcher dispatcher = this.activity.getOnBackPressedDispatcher();
            if (this.backCallback == null) {
                SearchBackCallback callback = new SearchBackCallback(this);
                backCallback = callback;
            }
            SearchBackCallback callback = this.backCallback;
            dispatcher.addCallback(callback);

            if (this.incognito.get()) {
                // In incognito the keyboard is asked not to learn from what is typed.
                this.searchText.setImeOptions(this.searchText.getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
            }
        }

        this.root.setVisibility(View.VISIBLE);
        this.toolbarController.setSearchMode(true);
        // Clearing the text fires the text watcher, so every show also queues an empty query.
        this.searchText.setText("");
        this.searchText.setSelection(this.searchText.length());
        this.searchText.requestFocus();
        if (this.backCallback == null) {
            backCallback = new SearchBackCallback(this);
        }
        this.backCallback.setEnabled(true);
    }

    @SuppressLint("HandlerLeak")
    public final class QueryHandler extends DelayedHandler {

        public static final int QUERY_QID = 1;

        public QueryHandler(Looper looper) {
            // Passes 100L to DelayedHandler along with the given looper.
            super(looper, 100L);
        }

        @Override
        public final void handleMessage(final Message message) {
            if (message.what == QUERY_QID) {
                String query = (String) message.obj;
                QueryListener queryListener = listener;
                queryListener.onQuery(query);
            } else {
                // Only QUERY_QID messages are expected, and any other what value throws.
                throw new IllegalArgumentException("Unsupported what=" + message.what);
            }
        }
    }
}
