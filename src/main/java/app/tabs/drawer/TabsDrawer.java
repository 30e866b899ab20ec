/*
 * Manages a side panel listing the browser's tabs, inflated from a view stub on first use and
 * shown opposite the omnibar's overflow button, which is hidden while the panel is visible. The
 * user's choice is saved under "visible" in the drawer preferences: setVisibility changes and
 * saves it, and setShown restores it when the window offers the panel. Inflation wires a lazily
 * built tab adapter, whose callbacks send tab actions to the tab session on the IO executor or to
 * the view model, plus observers on the view model's live data. rootView and viewModel must be set
 * before the panel is inflated, and callbacks before any tab event.
 */
package app.tabs.drawer;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.viewmodel.BrowserViewModel;
import app.tab.Tab;

import browser.BrowserServices;

import com.talvelor.browserq.R;
import com.talvelor.browserq.clipboard.ClipboardCopier;
import com.talvelor.browserq.engine.DeferredTask;
import com.talvelor.browserq.engine.ExternalLaunchHandler;
import com.talvelor.browserq.engine.SetTabPinnedTask;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.engine.TabSyncTask;
import com.talvelor.browserq.menu.OverflowPopupWindow;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.tabs.view.keyboardshortcuts.DispatchingObserver;
import com.talvelor.browserq.tabs.view.omnibar.OmnibarPresenter;
import com.talvelor.browserq.tabswitcher.view.tablist.TabListAdapter;
import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;
import com.talvelor.browserq.utils.CachedValues;
import com.talvelor.browserq.utils.ConfigChangeNotifier;
import com.talvelor.browserq.utils.ContextUtils;
import com.talvelor.browserq.utils.PaddingListener;
import com.talvelor.browserq.utils.TooltipUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.AppContext;

import executor.ThreadPools;

import observers.IndexedObserver;

import java.util.Collections;

public final class TabsDrawer {
    public final BrowserActivity activity;
    public boolean visibleRequested = false;
    /**
     * Set only at the end of ensureInflated; until then container, tabRecycler and closeButton are
     * null.
     */
    public boolean initialized = false;
    public final TabsDrawerPrefs prefs = new TabsDrawerPrefs();
    public ViewGroup paneContainer;
    public ViewGroup container;
    public View rootView;
    public RecyclerView tabRecycler;
    public View closeButton;
    /**
     * True when the last selected tab id was not in the adapter's list, so TabListObserver selects
     * it again after the next update.
     */
    public boolean expandPending = false;
    /**
     * Last id other than -1 passed to selectTab; -1 until then.
     */
    public long selectedTabId = -1L;
    public ExternalLaunchHandler omnibarHolder;
    public BrowserServices callbacks;
    public TabListAdapter tabListController;
    public BrowserViewModel viewModel;
    public CloseClickListener closeClickListener;

    public TabsDrawer(BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows or hides the panel with a bounds animation and saves whether it is now VISIBLE (0);
     * GONE (8) also dismisses every popup in the list.
     */
    public final void setVisibility(int visibility) {
        ensureInflated();
        // Work out once whether the device has little memory; transitions are skipped there.
        Boolean lowMemory = CachedValues.lowMemoryDevice;
        if (lowMemory == null) {
            if (CachedValues.totalMemoryKb == null) {
                ActivityManager manager = (ActivityManager) ContextUtils.getSystemService(AppContext.get(), "activity");
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                int totalKb = -1;
                try {
                    manager.getMemoryInfo(info);
                    // totalMem is in bytes, so 3 GiB gives 3145728 KB; if reading it throws
                    // SecurityException, the -1 left here marks the size as unknown.
                    totalKb = (int) (info.totalMem / 1024L);
                } catch (SecurityException e) {
                }
                // Both results are kept in static fields, so later calls reuse them instead of
                // querying memory again.
                CachedValues.totalMemoryKb = totalKb;
            }
            int totalMemoryKb = CachedValues.totalMemoryKb;
            boolean isLowMemory;
            if (totalMemoryKb > 0) {
                int sdk = Build.VERSION.SDK_INT;
                // The threshold rises with the SDK: 2 GiB (2097152 KB) from 30, 1 GiB from 26, 512
                // MiB below; a 3 GiB device on SDK 33 is not low-memory, and an unknown size never
                // counts as low.
                isLowMemory = sdk >= 30 ? totalMemoryKb <= 2097152 : sdk >= 26 ? totalMemoryKb <= 1048576 : totalMemoryKb <= 524288;
            } else {
                isLowMemory = false;
            }
            CachedValues.lowMemoryDevice = isLowMemory;
        }
        if (!CachedValues.lowMemoryDevice) {
            // The transition is begun before the visibility change so the pane's new bounds
            // animate; WebViews are excluded from it.
            Transition changeBounds = new ChangeBounds();
            changeBounds.excludeTarget(WebView.class, true);
            TransitionManager.beginDelayedTransition(this.paneContainer, changeBounds);
        }
        // The omnibar's overflow button mirrors the panel: GONE while the panel is VISIBLE,
        // VISIBLE otherwise; skipped while omnibarHolder is null.
        if (this.omnibarHolder != null) {
            ((OmnibarPresenter) this.omnibarHolder.source).overflowStub.setVisibility(visibility == 0 ? 8 : 0);
        }
        this.container.setVisibility(visibility);
        // Only GONE dismisses menus; INVISIBLE (4) hides the panel but leaves any popup open.
        if (visibility == 8) {
            dismissMenus(true);
        }
        // apply writes the preference asynchronously; setShown reads this flag to decide whether
        // to reopen the panel.
        this.prefs.prefs.edit().putBoolean("visible", visibility == 0).apply();
        // The omnibar's open-panel button follows (the panel's own close button comes here too).
        if (visibilityListener != null) {
            visibilityListener.invoke();
        }
    }

    /**
     * Marks the tab as selected in the adapter and scrolls to it; -1 clears the adapter's
     * selection but neither scrolls nor changes expandPending or selectedTabId.
     */
    public final void selectTab(long tabId) {
        getTabListController().setSelectedTabId(tabId);
        if (tabId != -1L) {
            int index = getTabListController().indexOfTabId(tabId);
            this.tabRecycler.scrollToPosition(index);
            // When the tab is not found, TabListObserver retries the selection after the next tab
            // count change.
            this.expandPending = index < 0;
            this.selectedTabId = tabId;
        }
    }

    /**
     * Visits only the tab rows currently attached to the recycler, so rows scrolled out of view
     * are not reached; does nothing before inflation.
     */
    public final void dismissMenus(boolean force) {
        if (this.initialized) {
            for (int i = 0; i < this.tabRecycler.getChildCount(); i++) {
                RecyclerView rv = this.tabRecycler;
                TabViewHolder tabViewHolder = (TabViewHolder) rv.getChildViewHolder(rv.getChildAt(i));
                OverflowPopupWindow popupWindow = tabViewHolder.tabMenu;
                if (popupWindow != null) {
                    // With force false, a popup whose shownAtAnchor is true is left open.
                    if (force) {
                        popupWindow.dismiss();
                    } else if (!popupWindow.shownAtAnchor) {
                        popupWindow.dismiss();
                    }
                }
                OverflowPopupWindow overflowMenu = tabViewHolder.overflowMenu;
                if (overflowMenu != null) {
                    if (force) {
                        overflowMenu.dismiss();
                    } else if (!overflowMenu.shownAtAnchor) {
                        overflowMenu.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Builds the adapter once and reuses it; the listener reads callbacks when an event fires, so
     * callbacks may be set after the adapter is built as long as it comes before any tab event.
     */
    public final TabListAdapter getTabListController() {
        if (this.tabListController == null) {
            this.tabListController = new TabListAdapter(true, new TabListAdapter.TabListener() {
                @Override
                public final void onTabPinChanged(Tab tab, boolean pinned) {
                    TabListSession tabManager = (TabListSession) TabsDrawer.this.callbacks.tabManager;
                    long tabId = tab.id;
                    // Pinning, selecting and closing other tabs are handed to the IO executor
                    // rather than run on the calling thread.
                    ThreadPools.IoPools.EXECUTOR.execute(new SetTabPinnedTask(tabManager, tabId, pinned));
                }

                @Override
                public final void onTabSelected(Tab tab) {
                    TabListSession tabManager = (TabListSession) TabsDrawer.this.callbacks.tabManager;
                    long tabId = tab.id;
                    ThreadPools.IoPools.EXECUTOR.execute(new DeferredTask(tabManager, tabId, 1));
                }

                @Override
                public final void onCopyTabLink(Tab tab) {
                    BrowserServices callbacks = TabsDrawer.this.callbacks;
                    String url = tab.url;
                    AppCompatActivity host = (BrowserActivity) callbacks.activity;
                    ClipboardCopier.copyToClipboard(url, host, host.findViewById(R.id.coordinator), false);
                }

                // Closing goes through the view model instead of the executor, passing along
                // whether the tab was the selected one.
                @Override
                public final void onTabClosed(Tab tab, boolean selected) {
                    ((BrowserViewModel) TabsDrawer.this.callbacks.viewModel).closeTab(tab, selected, false);
                }

                @Override
                public final void onCloseOtherTabs(Tab tab) {
                    TabListSession tabManager = (TabListSession) TabsDrawer.this.callbacks.tabManager;
                    long tabId = tab.id;
                    ThreadPools.IoPools.EXECUTOR.execute(new TabSyncTask(tabManager, tabId, 0));
                }
            }, this.activity, this.activity);
        }
        return this.tabListController;
    }

    /**
     * Runs once: a ViewStub leaves the hierarchy when inflated, so a second pass would find no
     * stub; initialized is set last, after every view and observer is in place.
     */
    public final void ensureInflated() {
        if (!this.initialized) {
            ViewGroup viewGroup = (ViewGroup) this.rootView.findViewById(R.id.pane_container);
            this.paneContainer = viewGroup;
            AppCompatActivity host = this.activity;
            ViewStub viewStub = (ViewStub) host.findViewById(R.id.tabsPanelViewStub);
            Resources resources = host.getResources();
            // The width is set on the stub before inflating because the inflated panel takes over
            // the stub's layout params.
            viewStub.getLayoutParams().width = resources.getDimensionPixelSize(R.dimen.tabs_panel_width);
            ViewGroup inflatedPanel = (ViewGroup) viewStub.inflate();
            this.container = inflatedPanel;
            this.closeButton = inflatedPanel.findViewById(R.id.omnibar_close_tabs_panel);
            if (this.closeClickListener == null) {
                this.closeClickListener = new CloseClickListener(this);
            }
            this.closeButton.setOnClickListener(this.closeClickListener);
            View view = this.closeButton;
            TooltipUtils.setTooltipText(view, view.getContentDescription());
            RecyclerView recyclerView = (RecyclerView) this.container.findViewById(R.id.tab_navigation);
            this.tabRecycler = recyclerView;
            new ConfigChangeNotifier(host, this.container, Collections.singletonList(new PaddingListener(host, recyclerView, R.dimen.tab_drawer_list_horizontal_padding))).installConfigWatcher();
            this.tabRecycler.setAdapter(getTabListController());
            // The three observers are tied to the activity's lifecycle and added only here, so
            // each is registered once.
            this.viewModel.tabCountData.observe(host, new TabListObserver(this));
            this.viewModel.selectedTabData.observe(host, new DispatchingObserver(1, this));
            this.viewModel.visibilityData.observe(host, new IndexedObserver(1, this));
            this.initialized = true;
        }
    }

    /**
     * Applies whether the window offers the panel without writing the saved flag, so hiding here
     * keeps the user's choice for later; the panel is inflated only if it is about to be shown.
     */
    public final void setShown(boolean shown) {
        boolean drawerShown = shown && this.prefs.prefs.getBoolean("visible", false);
        if (drawerShown) {
            ensureInflated();
        }
        // Stays GONE when nothing has been inflated, so the overflow button below is then shown.
        int drawerVisibility = 8;
        if (this.initialized) {
            drawerVisibility = drawerShown ? 0 : 8;
            this.container.setVisibility(drawerVisibility);
            if (drawerVisibility == 8) {
                dismissMenus(true);
            }
        }
        // The overflow button is updated only when the panel is offered; otherwise it is left as
        // it was.
        if (shown) {
            ExternalLaunchHandler externalLaunchHandler = this.omnibarHolder;
            if (externalLaunchHandler != null) {
                ((OmnibarPresenter) externalLaunchHandler.source).overflowStub.setVisibility(drawerVisibility == 0 ? 8 : 0);
            }
        }
        this.visibleRequested = shown;
    }

    /** Whether this window offers the panel (wide screens); the activity sets it on relayout. */
    public boolean isAvailable;
    /** Told when the panel shows or hides. */
    public kotlin.jvm.functions.Function0<kotlin.Unit> visibilityListener;

    /** The panel is inflated (the activity's name for initialized). */
    public boolean getInflated() {
        return initialized;
    }

    /**
     * Null until the panel is inflated.
     */
    public ViewGroup getPanel() {
        return container;
    }

    /** Re-lays the panel for a new configuration: popups at a point close, anchored ones stay. */
    public void relayout(boolean force) {
        dismissMenus(force);
    }

    public void setPanelVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** Offers the panel or not; an offered panel shows again if it was open. */
    public void setAvailable(boolean available) {
        isAvailable = available;
        // setShown does not call the listener itself, so it is called here after the panel state
        // is set.
        setShown(available);
        if (visibilityListener != null) {
            visibilityListener.invoke();
        }
    }
}
