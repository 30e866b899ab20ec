/*
 * Binds one grid cell to a favorite and routes its two touch targets. A tap on the cell loads the
 * favorite into the current tab, and the options button builds a popup menu. The favorite and menu
 * fields are read only when a click arrives, so the favorite must be bound before then. Once the
 * inner observer is added to a lifecycle, it shares the menu field to close the popup on stop.
 */
package com.talvelor.browserq.tabs.view.favoritesgrid;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.R;
import com.talvelor.browserq.menu.OverflowPopupWindow;

import app.bookmark.data.Bookmark;
import app.notify.TabIconBinder;
import app.tab.FavoriteListener;
import executor.ThreadPools;
import favicon.FavIconLoader;
import helpers.Destinations;
import ui.search.BrowserSearchCallbacks;
import webview.WebViewHelper;

/**
 * One favorite: its icon and title; a click opens it in the current tab, and its menu opens it in
 * a new tab or edits it.
 */
public final class FavoriteCellViewHolder extends RecyclerView.ViewHolder {
    /** Closes the cell's menu when the window stops. */
    public final class CellObserver implements DefaultLifecycleObserver {
        public ComponentActivity owner;

        public void attach(ComponentActivity activity) {
            owner = activity;
        }

        @Override
        public void onStop(@NonNull LifecycleOwner lifecycleOwner) {
            // menu stays null until the first showMenu call, so a stop before any menu was opened
            // does nothing.
            if (menu != null) {
                menu.dismiss();
            }
        }
    }

    public final Drawable defaultIcon;
    public final FavoritesGridParams config;
    public final boolean incognito;
    public final ComponentActivity activity;
    public final CellObserver observer = new CellObserver();
    public final ImageView icon;
    public final TextView title;
    public final TextView sponsoredLabel;
    public final View options;
    /**
     * Read by the click handlers at click time, and the menu items expect it to be set by then.
     */
    public Bookmark favorite;
    /**
     * Replaced on every showMenu call, so only the latest popup is closed by the observer.
     */
    public OverflowPopupWindow menu;
    /** Loads the favorite's icon, and again whenever its host's stored icon changes. */
    public final FavIconLoader iconLoader = new FavIconLoader(WebViewHelper.getSettingsStore(), new BrowserSearchCallbacks(this));

    public FavoriteCellViewHolder(View view, Drawable defaultIcon, FavoritesGridParams config, boolean incognito, ComponentActivity activity) {
        super(view);
        this.defaultIcon = defaultIcon;
        this.config = config;
        this.incognito = incognito;
        this.activity = activity;
        this.icon = view.findViewById(R.id.fav_icon);
        this.title = view.findViewById(R.id.title);
        this.sponsoredLabel = view.findViewById(R.id.sponsored_label);
        this.options = view.findViewById(R.id.options);
        // The placeholder is set here, so a cell shows it before any favorite is bound.
        icon.setImageDrawable(defaultIcon);
        view.setOnClickListener(v -> open());
        options.setOnClickListener(v -> showMenu());
    }

    /** The menu shows where the grid allows menus, and never for a sponsored favorite. */
    public void updateMenuVisibility(Bookmark bookmark) {
        // A null supplier means no restriction. Otherwise only Boolean.TRUE allows the menu, so a
        // null or false result hides it.
        boolean allowed = config.visibility == null || Boolean.TRUE.equals(config.visibility.get());
        options.setVisibility(allowed && !bookmark.isSponsored ? View.VISIBLE : View.GONE);
    }

    private void open() {
        // A click before binding, or on a favorite without a URL, is ignored.
        if (favorite == null || favorite.url == null) {
            return;
        }
        config.tabs.loadUrl(favorite.url);
        config.store.invoke();
    }

    private void showMenu() {
        // Inflated with no parent because the popup holds the content view.
        View content = LayoutInflater.from(activity).inflate(R.layout.favorite_cell_menu, null);
        menu = new OverflowPopupWindow(content, options, activity);
        content.findViewById(R.id.open_bookmark_new_tab_overflow_item).setOnClickListener(v -> {
            menu.dismiss();
            // The URL and title are read on the main thread before the hop, so the background
            // insert uses the favorite as it was at the click. A null title is stored as empty.
            String url = favorite.url;
            String title = favorite.title == null ? "" : favorite.title;
            // The tab opens behind this one; the snackbar offers to show it.
            FavoriteListener listener = new TabIconBinder(config.tabs);
            ThreadPools.IoPools.EXECUTOR.execute(() -> {
                // The insert runs on the I/O executor and returns the new tab's id, which is
                // posted back to the main thread for the listener.
                long tabId = config.tabs.tabSession.store.insertTabAndReturnId(url, title, false, null);
                ThreadPools.MainHandlerHolder.handler.post(() -> listener.onTabCreatedFromAction(tabId));
            });
        });
        content.findViewById(R.id.edit_bookmark_overflow_item).setOnClickListener(v -> {
            menu.dismiss();
            // Editing looks the favorite up by its id, not by its URL.
            Destinations.editBookmark(activity, favorite.id);
        });
        menu.showAtAnchor();
    }
}
