/*
 * Manages a browser activity's search overlay: a lazily inflated SearchView, a RecyclerView of
 * suggestion groups, and an empty-state stub shown in their place. initSearchView builds and wires
 * everything on first use and then calls showSearch, which fills the field from the current
 * BrowserState, requests focus and subscribes to keyboard visibility. closeSearch hides the
 * container, removes that subscription and empties every group. The suggestion list is itself
 * inflated from a stub only when results arrive, and its adapter observer recomputes which stub is
 * visible after each change. tabsModel and tabState are assigned from outside and are dereferenced
 * without checks, so both must be set before the search opens or the adapter changes.
 */
package ui.search;

import androidx.core.view.ViewCompat;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CompositeAdapter;
import app.browser.viewmodel.BrowserState;
import app.browser.viewmodel.BrowserViewModel;
import app.findinpage.FindInPageController;
import app.homepage.HomepageController;
import app.ui.holder.ViewHost;
import app.zoom.ZoomControls;
import com.talvelor.browserq.R;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.utils.KeyboardUtils;
import com.talvelor.browserq.utils.SelectionHelper;
import com.talvelor.browserq.utils.SnapshotList;
import com.talvelor.browserq.utils.ViewStubListenerMux;
import keyboardvisibility.KeyboardInsetsListener;
import keyboardvisibility.KeyboardVisibilityObserver;
import logging.Logger;
import ui.review.ReviewBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;


public final class SearchController {
    /**
     * The SearchView's inner text field; null until initSearchView first runs, which refresh
     * checks.
     */
    public AutoCompleteTextView queryInput;
    /**
     * Inflated from searchViewStub on first open; closeSearch checks it for null because it can
     * run before then.
     */
    public View searchContainer;
    public SearchView searchView;
    public final BrowserActivity activity;
    /**
     * Created only when the suggestions stub inflates; updateSuggestionVisibility treats null as
     * having no items.
     */
    public CompositeAdapter<RecyclerView.ViewHolder> adapter;
    public final FindInPageController findInPage;
    public SearchGroup bookmarksGroup;
    /**
     * Id of the empty-state stub inside the container, also passed to the homepage controller.
     */
    public final int homepageStubId;
    public ViewStub emptyStub;
    /**
     * Set together with searchContainer in initSearchView, so closeSearch's container check also
     * guards this field.
     */
    public KeyboardVisibilityObserver focusManager;
    public SearchGroup formGroup;
    public SearchGroup historyGroup;
    /**
     * Becomes true once the suggestions stub has inflated; it guards every use of the SearchGroup
     * fields, which are null before then.
     */
    public boolean inflated;
    public SearchGroup openTabsGroup;
    public final ReviewBanner reviewBanner;
    public final ZoomControls zoomControls;
    public SearchGroup recentGroup;
    /**
     * True only while showSearch runs; onHidden ignores a keyboard hide reported during that time,
     * so opening the search does not close it at once.
     */
    public boolean searching;
    public final HomepageController suggestionsPresenter;
    public final boolean incognito;
    public SearchGroup suggestionsGroup;
    public SelectionHelper suggestionsHelper;
    public ViewStub suggestionsStub;
    public BrowserViewModel tabsModel;
    /**
     * Read by refreshEmptyState on every adapter change; it must be set through setBoundState
     * before the adapter reports any change.
     */
    public BrowserState tabState;
    public SearchGroup topSitesGroup;
    /**
     * Every change to the composite adapter re-evaluates the empty state, and a full onChanged
     * also resets the selection to -1, because the old positions may no longer match.
     */
    public final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            SearchController controller = SearchController.this;
            SearchController.refreshEmptyState(controller);
            controller.suggestionsHelper.select(-1, false);
        }

        @Override
        public final void onStateRestorationPolicyChanged() {
            SearchController.refreshEmptyState(SearchController.this);
        }

        @Override
        public final void onItemRangeChanged(int start, int count, Object payload) {
            SearchController.refreshEmptyState(SearchController.this);
        }

        @Override
        public final void onItemRangeChanged(int start, int count) {
            SearchController.refreshEmptyState(SearchController.this);
        }

        @Override
        public final void onItemRangeInserted(int start, int count) {
            SearchController.refreshEmptyState(SearchController.this);
        }

        @Override
        public final void onItemRangeRemoved(int start, int count) {
            SearchController.refreshEmptyState(SearchController.this);
        }
    };
    /**
     * Shared by the suggestions stub and the empty stub; the stub argument tells them apart.
     */
    public final ViewStub.OnInflateListener inflateListener = new ViewStub.OnInflateListener() {
        @Override
        public final void onInflate(ViewStub stub, View view) {
            SearchController controller = SearchController.this;
            if (stub == controller.suggestionsStub) {
                RecyclerView recyclerView = (RecyclerView) view;
                controller.historyGroup = new SearchGroup();
                controller.bookmarksGroup = new SearchGroup();
                controller.openTabsGroup = new SearchGroup();
                controller.suggestionsGroup = new SearchGroup();
                controller.topSitesGroup = new SearchGroup();
                controller.recentGroup = new SearchGroup();
                controller.formGroup = new SearchGroup();
                CompositeAdapter<RecyclerView.ViewHolder> suggestionsAdapter = controller.adapter = new CompositeAdapter<>(5);
                RecyclerView.AdapterDataObserver observer = controller.adapterObserver;
                suggestionsAdapter.registerAdapterDataObserver(observer);
                // The order of addAdapter calls sets the order of the groups in the list, starting
                // with top sites and ending with recent.
                controller.adapter.addAdapter(controller.topSitesGroup);
                controller.adapter.addAdapter(controller.historyGroup);
                controller.adapter.addAdapter(controller.bookmarksGroup);
                controller.adapter.addAdapter(controller.openTabsGroup);
                controller.adapter.addAdapter(controller.suggestionsGroup);
                controller.adapter.addAdapter(controller.formGroup);
                controller.adapter.addAdapter(controller.recentGroup);
                recyclerView.setAdapter(controller.adapter);
                SelectionHelper helper = controller.suggestionsHelper = new SelectionHelper(recyclerView);
                recyclerView.addOnItemTouchListener(helper.touchListener);
                // Set last, once the groups, adapter and selection helper all exist, because
                // closeSearch and inflateOnResults use it to know the groups are ready.
                controller.inflated = true;
                return;
            }
            if (stub == controller.emptyStub) {
                // The empty view loses its top and bottom padding and keeps its side padding.
                view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
            }
        }
    };
    public final SearchControllerRef controllerRef = new SearchControllerRef(this);
    public final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        // Submitting loads the text (a URL or a search) in the current tab and closes the search.
        @Override
        public boolean onQueryTextSubmit(String query) {
            tabsModel.loadUrl(query);
            closeSearch();
            return true;
        }

        // The typed text goes to the suggestion sources.
        @Override
        public boolean onQueryTextChange(String newText) {
            PageLifecycleObserver.getInstance().currentQuery.update(newText);
            return true;
        }
    };
    public final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            SearchController controller = SearchController.this;
            // Only the search view's own focus is handled: gaining focus shows the keyboard for
            // the inner field, and losing it closes the search.
            if (view == controller.searchView) {
                Logger.log("focus changed=%b", hasFocus);
                if (hasFocus) {
                    KeyboardUtils.showKeyboard(controller.queryInput, controller.activity.getWindow());
                    return;
                }
                controller.closeSearch();
            }
        }
    };
    public final KeyboardVisibilityObserver.VisibilityListener searchStateListener = new KeyboardVisibilityObserver.VisibilityListener() {
        @Override
        public final void onShown() {}

        @Override
        public final void onHidden() {
            SearchController controller = SearchController.this;
            // Hiding the keyboard closes the search unless showSearch is still running.
            if (!controller.searching) {
                controller.closeSearch();
            }
        }
    };

    /**
     * The homepage controller is built with this controller's callbacks, so their invoke closes
     * this search; no views are touched until initSearchView runs.
     */
    public SearchController(BrowserActivity context, FindInPageController findInPage, ReviewBanner reviewBanner, ZoomControls zoomControls, int homepageStubId, boolean incognito) {
        this.inflated = false;
        this.searching = false;
        this.activity = context;
        this.findInPage = findInPage;
        this.reviewBanner = reviewBanner;
        this.zoomControls = zoomControls;
        this.homepageStubId = homepageStubId;
        this.incognito = incognito;
        this.suggestionsPresenter = new HomepageController(context, homepageStubId, new BrowserSearchCallbacks(this), incognito, true, new FalseSupplierCallback());
    }

    /**
     * Passes the inverse of status.active as the searching state. For example, with active false
     * and an empty adapter, only the empty stub is shown.
     */
    public static void refreshEmptyState(SearchController controller) {
        controller.updateSuggestionVisibility(!controller.tabState.status.active);
    }

    /**
     * Inflates the suggestion list the first time a non-empty result list arrives; the inflate
     * listener then sets inflated, so later calls do nothing. An empty list never inflates it, and
     * suggestionsStub must already exist from initSearchView.
     */
    public static void inflateOnResults(SearchController controller, List suggestions) {
        if (!controller.inflated && !suggestions.isEmpty()) {
            controller.suggestionsStub.inflate();
        }
    }

    /**
     * Safe to call before the view exists: the container check skips hiding and unsubscribing, and
     * the inflated check skips groups not yet created.
     */
    public final void closeSearch() {
        Logger.log("closesearch");
        View view = this.searchContainer;
        if (view != null) {
            view.setVisibility(View.GONE);
            // Undoes the listener added in showSearch.
            this.focusManager.removeListener(this.searchStateListener);
        }
        if (this.inflated) {
            // Every group is emptied so the next open starts without stale rows; each change also
            // passes through adapterObserver.
            this.historyGroup.setItems(Collections.EMPTY_LIST);
            this.bookmarksGroup.setItems(Collections.EMPTY_LIST);
            this.openTabsGroup.setItems(Collections.EMPTY_LIST);
            this.suggestionsGroup.setItems(Collections.EMPTY_LIST);
            this.topSitesGroup.setItems(Collections.EMPTY_LIST);
            this.recentGroup.setItems(Collections.EMPTY_LIST);
            this.formGroup.setItems(Collections.EMPTY_LIST);
        }
        PageLifecycleObserver.getInstance().searchOpen = false;
    }

    /**
     * Needs initSearchView to have built the views and tabsModel to hold a current state;
     * otherwise requireNonNull below throws.
     */
    public final void showSearch(boolean fromOverlay) {
        this.searching = true;
        this.findInPage.hide(false);
        this.reviewBanner.hide();
        // The container fills the parent when opened from the overlay and wraps its content
        // otherwise.
        this.searchContainer.getLayoutParams().height =
                fromOverlay ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Setting the params back is what makes the view lay out again with the new height.
        this.searchContainer.setLayoutParams(this.searchContainer.getLayoutParams());
        BrowserState browserState = this.tabsModel.currentState.getValue();
        Objects.requireNonNull(browserState);
        CharSequence query = browserState.query.text;
        this.searchView.setQuery(query, false);
        Logger.log("request focus");
        this.searchView.requestFocus();
        // With everything selected, the first keystroke replaces the restored query.
        this.queryInput.selectAll();
        PageLifecycleObserver b = PageLifecycleObserver.getInstance();
        b.searchOpen = true;
        // The shared query is reset to empty even though the field shows the previous text, and
        // the search is marked open before visibility is computed.
        b.currentQuery.update("");
        updateSuggestionVisibility(fromOverlay);
        KeyboardVisibilityObserver keyboardVisibilityObserver = this.focusManager;
        // The listener goes straight into the observer's snapshot list. Only for its first
        // listener does the observer subscribe to the view host's insets, and the host installs
        // its window-insets listener on the root only for its own first subscriber; a size above 1
        // adds nothing further up the chain.
        SnapshotList<KeyboardVisibilityObserver.VisibilityListener> snapshotList = keyboardVisibilityObserver.listeners;
        snapshotList.getCurrentItems().add(this.searchStateListener);
        if (snapshotList.getCurrentItems().size() == 1) {
            ViewHost viewHost = keyboardVisibilityObserver.insetsHost;
            KeyboardInsetsListener keyboardInsetsListener = keyboardVisibilityObserver.insetsListener;
            SnapshotList<ViewHost.Listener> insetsListeners = viewHost.listeners;
            insetsListeners.getCurrentItems().add(keyboardInsetsListener);
            if (insetsListeners.getCurrentItems().size() == 1) {
                View view = viewHost.root;
                ViewCompat.setOnApplyWindowInsetsListener(view, viewHost.insetsListener);
            }
        }
        // Cleared only after all setup, which covers the focus and keyboard events fired during
        // it.
        this.searching = false;
    }

    /**
     * The first call inflates and wires the views; every call then makes the container visible and
     * runs showSearch.
     */
    public final void initSearchView(boolean fromOverlay) {
        if (this.searchContainer == null) {
            BrowserActivity context = this.activity;
            this.searchContainer = ((ViewStub) context.findViewById(R.id.searchViewStub)).inflate();
            this.searchView = (SearchView) this.searchContainer.findViewById(R.id.searchView);
            this.queryInput = (AutoCompleteTextView) this.searchView.findViewById(R.id.search_src_text);
            this.queryInput.setSelectAllOnFocus(true);
            // Autofill exists only from API 26, so the field is excluded from it only there.
            if (Build.VERSION.SDK_INT >= 26) {
                this.queryInput.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            }
            this.searchView.setOnQueryTextListener(this.queryListener);
            this.searchView.setOnQueryTextFocusChangeListener(this.focusListener);
            Object searchManager = context.getSystemService("search");
            Objects.requireNonNull(searchManager);
            SearchableInfo searchableInfo = ((SearchManager) searchManager).getSearchableInfo(context.getComponentName());
            // setSearchableInfo can read from disk on this thread, so StrictMode's disk-read check
            // is relaxed for that call alone and the previous policy is restored right after.
            StrictMode.ThreadPolicy accessPolicy = StrictMode.allowThreadDiskReads();
            this.searchView.setSearchableInfo(searchableInfo);
            StrictMode.setThreadPolicy(accessPolicy);
            this.searchView.setQueryRefinementEnabled(true);
            // In incognito, the keyboard is asked not to learn from what is typed.
            if (this.incognito) {
                this.searchView.setImeOptions(this.searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
            }
            this.suggestionsStub = (ViewStub) this.searchContainer.findViewById(R.id.search_suggestions_stub);
            // The suggestions stub takes inflateListener directly as its only listener.
            this.suggestionsStub.setOnInflateListener(this.inflateListener);
            this.emptyStub = (ViewStub) this.searchContainer.findViewById(this.homepageStubId);
            // A ViewStub has a single inflate listener, so further listeners go through a shared mux
            ViewStubListenerMux emptyMux = (ViewStubListenerMux) this.emptyStub.getTag(R.id.viewstublistenermux);
            if (emptyMux == null) {
                emptyMux = new ViewStubListenerMux();
                this.emptyStub.setTag(R.id.viewstublistenermux, emptyMux);
                this.emptyStub.setOnInflateListener(emptyMux);
            }
            // Adding the same inflateListener to the empty stub's mux lets one listener handle
            // both stubs.
            emptyMux.listeners.add(this.inflateListener);
            HomepageController searchController = this.suggestionsPresenter;
            // The homepage controller receives the model here, so tabsModel must be set before the
            // first open.
            searchController.model = this.tabsModel;
            ViewStub homepageStub = (ViewStub) this.searchContainer.findViewById(searchController.stubId);
            ViewStubListenerMux homepageMux = (ViewStubListenerMux) homepageStub.getTag(R.id.viewstublistenermux);
            if (homepageMux == null) {
                homepageMux = new ViewStubListenerMux();
                homepageStub.setTag(R.id.viewstublistenermux, homepageMux);
                homepageStub.setOnInflateListener(homepageMux);
            }
            // The homepage controller's own inflate listener joins the mux of the stub it names.
            homepageMux.listeners.add(searchController.inflateListener);
            // Built once per controller on the activity's view host; showSearch adds the
            // visibility listener to it and closeSearch removes it.
            this.focusManager = new KeyboardVisibilityObserver(context.getViewHost());
        }
        this.searchContainer.setVisibility(View.VISIBLE);
        showSearch(fromOverlay);
    }

    /**
     * With isSearching false, the list shows and the empty state hides. With it true, a missing
     * adapter or a c() of 0 shows only the empty stub, a c() of 1 shows both, and any other value
     * shows only the list.
     */
    public final void updateSuggestionVisibility(boolean isSearching) {
        if (isSearching) {
            CompositeAdapter<RecyclerView.ViewHolder> suggestionsAdapter = this.adapter;
            if (suggestionsAdapter == null || suggestionsAdapter.c() == 0) {
                this.emptyStub.setVisibility(View.VISIBLE);
                this.suggestionsStub.setVisibility(View.GONE);
                return;
            }
        }
        if (isSearching) {
            CompositeAdapter<RecyclerView.ViewHolder> suggestionsAdapter = this.adapter;
            if (suggestionsAdapter != null && suggestionsAdapter.c() == 1) {
                this.emptyStub.setVisibility(View.VISIBLE);
                this.suggestionsStub.setVisibility(View.VISIBLE);
                return;
            }
        }
        this.emptyStub.setVisibility(View.GONE);
        this.suggestionsStub.setVisibility(View.VISIBLE);
    }

    /** Cancels the suggestion requests still waiting to run. */
    public static final class SuggestionLoader {
        public void cancel() {
            SearchUiController.getInstance().cancelRequests();
        }
    }

    /** Sends the field's text to the suggestion sources again after a reset (pendingRefresh). */
    public final void refresh() {
        SearchUiController searchUi = SearchUiController.getInstance();
        // The flag is cleared before the update, so the text is sent once per reset; with no field
        // yet, the flag stays set until a later call finds one.
        if (searchUi.pendingRefresh && this.queryInput != null) {
            searchUi.pendingRefresh = false;
            searchUi.currentQuery.update(this.queryInput.getText().toString());
        }
    }

    public final SuggestionLoader suggestionLoader = new SuggestionLoader();

    /** Opens the search overlay, filling the screen unless from the new-tab page. */
    public final void openSearch(boolean fromOverlay) {
        initSearchView(fromOverlay);
    }

    /**
     * Behaves exactly like openSearch.
     */
    public final void startSearch(boolean fromOverlay) {
        initSearchView(fromOverlay);
    }

    public final void close() {
        closeSearch();
    }

    public final BrowserState getBoundState() {
        return tabState;
    }

    /**
     * Supplies the state that refreshEmptyState reads on every adapter change.
     */
    public final void setBoundState(BrowserState state) {
        this.tabState = state;
    }

    /**
     * Null until the suggestion list inflates.
     */
    public final SelectionHelper getSelectionTracker() {
        return suggestionsHelper;
    }
}
