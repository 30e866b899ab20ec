/*
 * Builds the tab list screen for the regular or incognito session, chosen by whether the running
 * class is IncognitoTabSwitcherActivity. Field initializers build, in order, the session, its
 * TabListLoader, the shared TabSwitcherArgs, the search controller and the toolbar controller.
 * afterCreate then inflates the layout, wires the toolbar and feeds the adapter from the loader,
 * the tab count and selection events. Row actions reach the session through tabListener, and
 * whether search was open survives recreation.
 */
package com.talvelor.browserq.tabswitcher.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.R;
import com.talvelor.browserq.clipboard.ClipboardCopier;
import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.engine.DeferredTask;
import com.talvelor.browserq.engine.SetTabPinnedTask;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.engine.TabSyncTask;
import com.talvelor.browserq.tabs.view.omnibar.TabSwitcherButton;
import com.talvelor.browserq.tabswitcher.view.tablist.TabListAdapter;
import com.talvelor.browserq.utils.TooltipUtils;

import java.util.List;
import java.util.Objects;

import app.base.BaseActivity;
import app.browser.storage.BrowserDatabase;
import app.notify.HostCallbacks;
import app.tab.Tab;
import app.tab.TabCallback;
import executor.ThreadPools;
import app.history.BrowserUtils;
import menu.MenuActionHandler;
import search.SearchController;
import tabcount.MultiCallback;
import tabcount.TabCountLiveData;
import tabcount.TabSwitcherArgs;
import tabswitcher.TabListLoader;
import tabswitcher2.TabSwitcherController;
import ui.search.BrowserSearchCallbacks;

/**
 * The tab list screen of one window kind (IncognitoTabSwitcherActivity for the incognito tabs):
 * every tab with its title and URL, the selected one marked, and a toolbar to search the tabs,
 * open a new one and reach the overflow menu. Choosing a tab selects it and brings up its browser.
 */
public class TabSwitcherActivity extends BaseActivity {

    /**
     * instanceof on this works in a field initializer because this is already the subclass
     * instance; the fields below depend on it and on one another in declaration order.
     */
    public final boolean incognito = this instanceof IncognitoTabSwitcherActivity;
    public final TabListSession session = incognito
            ? BrowserEngineHelper.getIncognitoTabSession() : BrowserEngineHelper.getRegularTabSession();
    /**
     * The loader reads from the session store's database, which must be a BrowserDatabase or this
     * cast throws.
     */
    public final TabListLoader loader = new TabListLoader((BrowserDatabase) session.store.database);
    public final TabSwitcherArgs args = new TabSwitcherArgs(this, incognito, session, loader);
    /** Hands the search field the toolbar, once it is set below. */
    public final HostCallbacks toolbarSupplier = new HostCallbacks(this);
    public final SearchController searchController = new SearchController(
            this,
            new BrowserSearchCallbacks(args),
            () -> incognito,
            new MultiCallback(0, this)::setToolbarHidden,
            R.string.search_tabs,
            () -> (Toolbar) toolbarSupplier.get()
    );
    public final TabSwitcherController toolbarAgent = new TabSwitcherController(this, incognito, searchController, args);
    public TabListAdapter adapter;
    public TabSwitcherButton countButton;

    /** A row's actions, mapped as the tabs panel maps them; writes run on the I/O executor. */
    public final TabListAdapter.TabListener tabListener = new TabListAdapter.TabListener() {
        @Override
        public void onTabPinChanged(Tab tab, boolean pinned) {
            ThreadPools.IoPools.EXECUTOR.execute(new SetTabPinnedTask(session, tab.id, pinned));
        }

        @Override
        public void onTabSelected(Tab tab) {
            // The selection task is queued and the browser is started straight away, without
            // waiting for the task to finish.
            ThreadPools.IoPools.EXECUTOR.execute(new DeferredTask(session, tab.id, 1));
            BrowserUtils.startBrowserWithAction(TabSwitcherActivity.this, incognito, Intent.ACTION_MAIN);
        }

        @Override
        public void onCopyTabLink(Tab tab) {
            ClipboardCopier.copyToClipboard(tab.url, TabSwitcherActivity.this, findViewById(R.id.tab_switcher_root), false);
        }

        @Override
        public void onTabClosed(Tab tab, boolean selected) {
            // Unlike the other actions, closing calls the session directly on the calling thread.
            session.closeTab(tab.id);
        }

        @Override
        public void onCloseOtherTabs(Tab tab) {
            ThreadPools.IoPools.EXECUTOR.execute(new TabSyncTask(session, tab.id, 0));
        }
    };

    /** Marks the selected tab as the store tells it. */
    public final TabCallback selectionListener = new TabCallback() {
        @Override
        public void onTabsLoaded(List<Tab> tabs) {
        }

        @Override
        public void onTabUpdated(Tab tab) {
            // Runs on the main looper and is registered in afterCreate only after adapter is set,
            // so adapter is non-null and may be notified here.
            adapter.setSelectedTabId(tab.id);
        }

        @Override
        public void onTabsCountChanged(int count) {
        }
    };

    @Override
    public void afterCreate(Bundle bundle) {
        setContentView(R.layout.activity_tab_switcher);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarAgent.toolbar = toolbar;
        setSupportActionBar(toolbar);
        toolbar.setTitle(incognito ? R.string.incognito_tab_list : R.string.tab_list);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // All three toolbar actions share toolbarAgent's click listener and take their tooltips
        // from their content descriptions.
        for (int id : new int[]{R.id.tab_search_action, R.id.new_tab_action, R.id.overflow_action}) {
            View action = toolbar.findViewById(id);
            action.setOnClickListener(toolbarAgent.clickListener);
            TooltipUtils.setTooltipText(action, action.getContentDescription());
        }
        toolbarAgent.overflowAnchor = toolbar.findViewById(R.id.overflow_action);
        countButton = toolbar.findViewById(R.id.tab_switcher_action);
        countButton.setIncognito(incognito);

        adapter = new TabListAdapter(false, tabListener, this, this);
        RecyclerView list = findViewById(R.id.tab_list);
        list.setAdapter(adapter);
        // Each list from the loader replaces every row of the adapter.
        loader.observe(this, adapter::submitTabs);
        // With one tab, count > 1 is false, so rows offer neither pin nor close others; a second
        // tab turns both on.
        new TabCountLiveData(session).observe(this, count -> {
            countButton.setTabCount(count);
            adapter.setShowPinned(count > 1);
        });
        // Registering with the main looper delivers selectionListener's callbacks on the UI
        // thread; afterDestroy removes it.
        session.addObserver(selectionListener, Looper.getMainLooper());

        // reopen the search field if it was open before
        if (bundle != null && bundle.getBoolean("search_is_open", false)) {
            searchController.show();
        }
    }

    @Override
    public void afterDestroy() {
        // Pairs with addObserver in afterCreate, so the session stops calling into a destroyed
        // screen.
        session.removeObserver(selectionListener);
        Handler handler = searchController.handler;
        if (handler != null) {
            // A null token removes every pending callback and message on the search controller's
            // handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        View searchView = searchController.root;
        // The key must match the one afterCreate reads; a search view not yet built counts as
        // closed.
        bundle.putBoolean("search_is_open", searchView != null && searchView.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuActionHandler gets the item first; only items it declines reach the default
        // handling.
        return MenuActionHandler.handle(this, item) || super.onOptionsItemSelected(item);
    }
}
