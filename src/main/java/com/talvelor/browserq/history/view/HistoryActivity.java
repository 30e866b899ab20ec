/*
 * Screen that lists browsing history with a searchable toolbar. Construction builds the view
 * state, the search controller and the toolbar controller, in that order. afterCreate then binds
 * the layout, adapter, recycler and view model observer into the view state, wires the toolbar
 * actions, and reopens search if saveState recorded it open. afterDestroy drops pending search
 * handler callbacks.
 */
package com.talvelor.browserq.history.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import actions.ToolbarClickListener;

import work.ActivityResultHelper;

import app.base.BaseActivity;
import app.history2.HistoryAdapter;
import app.history2.HistoryItemAnimator;
import app.history2.HistoryViewModel;
import app.history2.HistoryViewState;
import app.history2.ToolbarController;
import app.home.ObserverDispatcher;
import app.notify.HostCallbacks;

import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.TooltipUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import menu.MenuActionHandler;

import search.SearchController;

import tabcount.MultiCallback;

import java.util.Objects;

/**
 * Activity responsible for displaying history.
 */
public class HistoryActivity extends BaseActivity {
    public final HistoryViewState state = new HistoryViewState(this);

    /**
     * Assigned in the constructor rather than inline because its click listener needs
     * searchController, which field initializers set before the constructor body runs.
     */
    public final ToolbarController toolbarController;

    /**
     * While search is visible the toolbar's action group is hidden, and it is restored when search
     * closes; the toolbar is read through lambdas at call time because toolbarController.toolbar
     * stays null until afterCreate.
     */
    public final SearchController searchController = new SearchController(
            this,
            new ActivityResultHelper(this),
            new MultiCallback(4, this),
            visible -> {
                final Toolbar toolbar = HistoryActivity.this.toolbarController.toolbar;
                final View v = toolbar.findViewById(R.id.toolbar_actions);
                v.setVisibility(visible ? View.GONE : View.VISIBLE);
            },
            R.string.search_history,
            () -> HistoryActivity.this.toolbarController.toolbar
    );

    public HistoryActivity() {
        final ToolbarClickListener clickListener = new ToolbarClickListener(0);
        clickListener.activity = this;
        clickListener.searchController = searchController;
        toolbarController = new ToolbarController(this, clickListener);
    }

    @Override
    public final void afterCreate(Bundle bundle) {
        setContentView(R.layout.activity_history);
        // Defaults to false when the launching intent carries no such extra.
        final boolean isIncognito = getIntent().getBooleanExtra("is_incognito", false);

        // set up the history list
        final HistoryViewState viewState = state;
        viewState.isIncognito = isIncognito;
        final HistoryAdapter.Callbacks adapterCallbacks = viewState.adapterCallbacks;
        final HostCallbacks hostCallbacks = viewState.hostCallbacks;
        final HistoryActivity activity = viewState.activity;
        final Object systemService = activity.getSystemService("accessibility");
        // Fails fast with NullPointerException if the service is unavailable, instead of passing
        // null to the adapter.
        Objects.requireNonNull(systemService);
        final AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
        viewState.adapter = new HistoryAdapter(adapterCallbacks, hostCallbacks, accessibilityManager);
        viewState.nullStateStub = (ViewStub) activity.findViewById(R.id.history_null_state_stub);
        viewState.recyclerView = (RecyclerView) activity.findViewById(R.id.history_recycler);
        viewState.recyclerView.setItemAnimator(new HistoryItemAnimator());
        viewState.recyclerView.setAdapter(viewState.adapter);
        viewState.viewModel = new ViewModelProvider(activity).get(HistoryViewModel.class);
        // Registered after the adapter and recycler are stored in viewState, so the dispatcher
        // finds them set if items arrive at once.
        viewState.viewModel.historyItems.observe(activity, new ObserverDispatcher(2, viewState));

        // set up the toolbar
        final View decorView = getWindow().getDecorView();
        final ToolbarController controller = toolbarController;
        controller.toolbar = (Toolbar) decorView.findViewById(R.id.toolbar);
        final AppCompatActivity hostActivity = controller.activity;
        // Must precede getSupportActionBar below, so the up arrow enabled there belongs to this
        // toolbar.
        hostActivity.setSupportActionBar(controller.toolbar);
        controller.toolbar.setTitle(R.string.history);
        final ActionBar actionBar = hostActivity.getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        final View searchAction = controller.toolbar.findViewById(R.id.history_search_action);
        final View deleteAction = controller.toolbar.findViewById(R.id.history_delete_action);
        final View.OnClickListener clickListener = controller.clickListener;
        // Both actions go to the same listener built in the constructor.
        searchAction.setOnClickListener(clickListener);
        deleteAction.setOnClickListener(clickListener);
        // Tooltips reuse each view's content description, so the two texts stay the same.
        TooltipUtils.setTooltipText(searchAction, searchAction.getContentDescription());
        TooltipUtils.setTooltipText(deleteAction, deleteAction.getContentDescription());

        // reopen the search UI if it was open before
        if (bundle != null && bundle.getBoolean("search_is_open", false)) {
            searchController.show();
        }
    }

    @Override
    public final void afterDestroy() {
        final Handler handler = searchController.handler;
        if (handler != null) {
            // Passing null removes every pending callback and message on the handler, so none run
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void saveState(Bundle bundle) {
        final View searchView = searchController.root;
        // A null root means the search UI was never built, so it is saved as closed.
        bundle.putBoolean("search_is_open", searchView != null && searchView.getVisibility() == View.VISIBLE);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // MenuActionHandler gets the first chance; the superclass handles the item only when it
        // returns false.
        return MenuActionHandler.handle(this, item) || super.onOptionsItemSelected(item);
    }
}
