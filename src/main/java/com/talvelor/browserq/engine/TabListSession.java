/*
 * Keeps a window kind's tabs in three places. Stored rows live in the TabRepository and are
 * written on the I/O executor. BrowserTab objects live in tabsById, are made lazily and are
 * guarded by lock. Listeners are either TabCallback entries, fed by refresh, or TabStateListeners,
 * told on the main thread. Most commands post to the executor and return at once. openTab,
 * selectAllTabs, setPinned, closeOtherTabs and openNewTabIfEmpty run on the calling thread.
 */
package com.talvelor.browserq.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import app.history.BrowserUtils;
import app.messaging.ListenerEntry;
import app.tab.Tab;
import app.tab.TabCallback;
import app.tabs2.TabRepository;
import executor.ThreadPools;

/**
 * The tabs of one window kind (regular or incognito): the stored rows in a TabRepository, and a
 * BrowserTab for each tab in use. Tab commands that write run on the I/O executor; listeners are
 * told on their own looper.
 */
public final class TabListSession {
    public static final String NEW_TAB_URL = "browserq://newtab";

    /** Told on the main thread when a tab's page changes (progress, title, error). */
    public interface TabStateListener {
        void onTabChanged(BrowserTab tab);
    }

    public final TabRepository store;
    public final boolean isRegular;
    /**
     * Guards tabsById only; stateListeners and the repository's listener set are not under it.
     */
    public final Object lock = new Object();
    public final LongSparseArray<BrowserTab> tabsById = new LongSparseArray<>();
    /**
     * notifyTabChanged loops over a copy, so a listener that removes itself during onTabChanged
     * does not break the loop.
     */
    public final List<TabStateListener> stateListeners = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Bundle savedState;
    /** The last tab closed, for Ctrl+Shift+T; lastClosedBatch when it closed with others. */
    public Tab lastClosedTab;
    public boolean lastClosedBatch;

    public TabListSession(TabRepository store, boolean isRegular) {
        this.store = store;
        this.isRegular = isRegular;
    }

    /** The tab's run-time object, made on first use. */
    public BrowserTab getTab(long tabId) {
        synchronized (lock) {
            BrowserTab tab = tabsById.get(tabId);
            // An id never seen before, or one dropped by closeTab or reset, gets a fresh
            // BrowserTab with a new web controller.
            if (tab == null) {
                tab = new BrowserTab(this, tabId);
                if (savedState != null) {
                    // The key is the prefix plus the id, so tab 42 reads "translatedDomain42".
                    tab.translatedDomain = savedState.getString("translatedDomain" + tabId);
                }
                tabsById.put(tabId, tab);
            }
            return tab;
        }
    }

    /** Listeners get the tab list (1), the active tab (2) and the count (3) on the looper. */
    public void addObserver(TabCallback callback, Looper looper) {
        // refresh follows at once, so the new observer gets values without waiting for a table
        // change, and every other observer gets them again too.
        store.listeners.listeners.add(new ListenerEntry<>(callback, new TabRepository.TabMessageHandler(callback, looper)));
        refresh();
    }

    public void registerListener(TabCallback callback, Looper looper) {
        addObserver(callback, looper);
    }

    public void removeListener(TabCallback callback) {
        removeObserver(callback);
    }

    public void removeObserver(TabCallback callback) {
        for (ListenerEntry<TabCallback> entry : store.listeners.listeners) {
            // Matched by identity, not equals.
            if (entry.listener == callback) {
                store.listeners.listeners.remove(entry);
            }
        }
    }

    /** Re-reads the list, the active tab and the count for every listener. */
    public void refresh() {
        // One executor task re-runs all three observers in order. Each listener's handler then
        // delivers on that listener's looper.
        ThreadPools.IoPools.EXECUTOR.execute(() -> {
            store.tabListObserver.queryResultsChanged();
            store.activeTabObserver.queryResultsChanged();
            store.tabCountObserver.queryResultsChanged();
        });
    }

    public void addTabStateListener(TabStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeTabStateListener(TabStateListener listener) {
        stateListeners.remove(listener);
    }

    public void notifyTabChanged(BrowserTab tab) {
        // Can be called from any thread: off the main looper it posts itself again, so listeners
        // only run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> notifyTabChanged(tab));
            return;
        }
        for (TabStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onTabChanged(tab);
        }
    }

    /** Opens a new-tab page and selects it. */
    public void openNewTab(boolean desktopSite) {
        // Inserts an empty-titled new-tab row on the executor and selects it. No BrowserTab exists
        // until getTab asks for one.
        ThreadPools.IoPools.EXECUTOR.execute(() -> store.insertTabAndSelectItAndReturnId(NEW_TAB_URL, "", desktopSite, null));
    }

    public void newTab(boolean desktopSite) {
        openNewTab(desktopSite);
    }

    /** Opens url in a new tab and selects it; call off the main thread. Returns the tab id. */
    public long openTab(String url, String title, boolean desktopSite) {
        long id = store.insertTabAndSelectItAndReturnId(url, title, desktopSite, null);
        // A new-tab page gets no BrowserTab here. Any other URL gets one with url already set, so
        // the field is known before any page callback.
        if (!NEW_TAB_URL.equals(url)) {
            BrowserTab tab = getTab(id);
            tab.url = url;
        }
        return id;
    }

    /** Opens a new-tab page only when there is no tab at all; call off the main thread. */
    public void openNewTabIfEmpty(boolean desktopSite) {
        try {
            store.openNewTabIfEmpty(desktopSite);
        } catch (RuntimeException rolledBack) {
            // The body rolls back when another tab appeared meanwhile; nothing to open then.
        }
    }

    public void selectTab(long tabId) {
        ThreadPools.IoPools.EXECUTOR.execute(() -> store.setActiveTab(tabId));
    }

    /** Selects the next tab, or the previous one, wrapping around. */
    public void switchTab(boolean forward) {
        ThreadPools.IoPools.EXECUTOR.execute(() -> {
            // With no rows there is nothing to select, so selectNextTab is skipped.
            if (store.database.getTabQueries().count().executeAsOne() > 0) {
                store.selectNextTab(forward);
            }
        });
    }

    /** Closes the tab and selects its neighbour; it can be reopened with restoreClosedTab. */
    public void closeTab(long tabId) {
        ThreadPools.IoPools.EXECUTOR.execute(() -> {
            // The row is read before removal so it can be kept for restore. An id with no row only
            // drops its BrowserTab.
            Tab closing = store.selectTabById(tabId);
            if (closing != null) {
                lastClosedTab = closing;
                lastClosedBatch = false;
                store.removeTabAndSelectNeighbor(tabId, true);
            }
            synchronized (lock) {
                // Removed even when the row was already gone, so a later getTab for this id makes
                // a new BrowserTab.
                tabsById.remove(tabId);
            }
        });
    }

    public void restoreClosedTab(Tab tab) {
        ThreadPools.IoPools.EXECUTOR.execute(() -> {
            // Re-inserts the saved row and then selects it by its own id. Its BrowserTab is made
            // again the next time one is asked for.
            store.insertTabRecord(tab);
            store.setActiveTab(tab.id);
        });
    }

    public void restoreClosedTabs(Tab tab) {
        restoreClosedTab(tab);
    }

    public void closeAllTabs() {
        // The deletes run later on the executor, while reset clears the BrowserTabs at once on
        // this thread.
        ThreadPools.IoPools.EXECUTOR.execute(new TabActionTask(0, this));
        reset();
    }

    public void updateUrl(long tabId, String url) {
        ThreadPools.IoPools.EXECUTOR.execute(() -> store.updateUrl(tabId, url));
    }

    public void updateTitle(long tabId, String title) {
        ThreadPools.IoPools.EXECUTOR.execute(() -> store.updateTitle(tabId, title));
    }

    /** A finished page of a regular tab goes into history; incognito keeps none. */
    public void recordVisit(String url, String title) {
        // Only http and https pages count, so the NEW_TAB_URL page or a file page is never
        // recorded, and an incognito session records nothing at all.
        if (isRegular && url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            BrowserUtils.getHistoryStore().recordVisit(url, title, System.currentTimeMillis());
        }
    }

    /** The stored tabs in their order; call off the main thread. */
    public List<Tab> selectAllTabs() {
        return store.database.getTabQueries().selectAll().executeAsList();
    }

    public void setPinned(long tabId, boolean pinned) {
        store.setTabPinned(tabId, pinned);
    }

    /** Closes every unpinned tab but tabId, which becomes the active one; call off the main thread. */
    public void closeOtherTabs(long tabId) {
        // Rows are cleared first, then the map is emptied except for tabId's entry, so the kept
        // tab keeps its controller and page state.
        store.clearUnpinnedTabs(tabId);
        synchronized (lock) {
            BrowserTab kept = tabsById.get(tabId);
            tabsById.clear();
            if (kept != null) {
                tabsById.put(tabId, kept);
            }
        }
    }

    /** Forgets the run-time tabs (their views went with the activity); stored rows stay. */
    public void reset() {
        synchronized (lock) {
            tabsById.clear();
        }
    }
}
