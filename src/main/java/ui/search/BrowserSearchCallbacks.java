package ui.search;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.webkit.WebViewCompat;

import app.bookmark.data.Bookmark;
import app.bookmark.data.RowMapper;
import app.homepage.HomepageController;
import app.imageloader.PicassoSingleton;
import app.tab.TabFactory;
import app.tab.TabQueries;
import bookmarks.BookmarkViewHolder;
import com.talvelor.browserq.R;
import com.talvelor.browserq.contextmenu.ContextMenuController;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoriteCellViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import favicon.FavIconLoader;
import favicon.FavIconRequestFactory;
import search.QueryListener;
import tabcount.TabSwitcherArgs;
import tabswitcher.TabListLoader;

import java.util.Objects;

/**
 * The type of host depends on which callback is used: WebView for onComplete, SearchController for
 * invoke, FavoriteCellViewHolder for icons, TabSwitcherArgs for queries, and BookmarkViewHolder
 * for long presses, the View that receives content for onCommitContent. Any other pairing throws
 * ClassCastException.
 */
public final class BrowserSearchCallbacks implements HomepageController.BaseCallback, FavIconLoader.Listener, QueryListener,
        ContextMenuController.ContextMenuListener, WebViewCompat.VisualStateCallback, InputConnectionCompat.OnCommitContentListener {
    public final Object host;

    public BrowserSearchCallbacks(Object host) {
        this.host = host;
    }

    /**
     * Replaces the page's window.print so that print calls go to PJSB.onPrint instead of the
     * WebView's default behaviour.
     */
    @Override
    public void onComplete(long requestId) {
        ((WebView) host).evaluateJavascript("(function(){window.print=function(){PJSB.onPrint()}})();", null);
    }

    @Override
    public void invoke() {
        ((SearchController) host).closeSearch();
    }

    @Override
    public void loadFavoriteIcon() {
        FavoriteCellViewHolder holder = (FavoriteCellViewHolder) host;
        Bookmark entry = holder.favorite;
        Picasso picasso = PicassoSingleton.get();
        String url = entry.url;
        Objects.requireNonNull(url);
        RequestCreator request = FavIconRequestFactory.createRequest(picasso, url, true);
        // Uses the same dimension for width and height, so the icon is square.
        request.resizeDimen(R.dimen.favorite_icon2, R.dimen.favorite_icon2);
        request.placeholder(holder.defaultIcon);
        request.into(holder.icon);
    }

    @Override
    public void onQuery(String query) {
        TabSwitcherArgs args = (TabSwitcherArgs) host;
        TabListLoader listLoader = args.controller;
        String normalized;
        // The query is normalized, so "  News " becomes "news". A null query stays null.
        if (query != null) {
            Objects.requireNonNull(listLoader);
            normalized = query.trim().toLowerCase();
        } else {
            normalized = null;
        }
        TabQueries tabQueries = listLoader.host.getTabQueries();
        Objects.requireNonNull(tabQueries);
        TabFactory tabFactory = new TabFactory();
        TabQueries.SearchTabsQuery other = tabQueries.new SearchTabsQuery<>(normalized, new RowMapper(tabFactory, 2, tabQueries));
        // The new request is stored before replaceRequest receives both the old and the new one.
        TabQueries.SearchTabsQuery previous = listLoader.request;
        listLoader.request = other;
        listLoader.replaceRequest(previous, other);
    }

    @Override
    public boolean onLongPress(View view) {
        // Only the variant with coordinates is supported, because the menu is placed at the touch
        // point.
        throw new UnsupportedOperationException("Only expected to be called with coordinates");
    }

    @Override
    public boolean onLongPressAt(View view, int x, int y) {
        BookmarkViewHolder holder = (BookmarkViewHolder) host;
        holder.showOverflowMenu();
        holder.overflowMenu.showAt(x, y);
        return true;
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat ic, int flags, Bundle opts) {
        View view = (View) host;
        int sdkInt = Build.VERSION.SDK_INT;
        // With flag bit 1 set on API 25 and up, the read permission must be granted, otherwise the
        // content is refused with false.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ic.requestPermission();
            } catch (Exception ex) {
                return false;
            }
            Parcelable icInfo = (Parcelable) ic.unwrap();
            // The caller's bundle is copied rather than changed.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", icInfo);
        }
        InputContentInfoCompat info = ic;
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        // The builder uses the platform's on API 31 and up and its own before; both receive the
        // same clip and the source 2 (an input method).
        ContentInfoCompat.Builder inputContentCompat = new ContentInfoCompat.Builder(clip, 2);
        inputContentCompat.setLinkUri(info.getLinkUri());
        inputContentCompat.setExtras(opts);
        // Success is reported only when no part of the content is left unconsumed.
        return ViewCompat.performReceiveContent(view, inputContentCompat.build()) == null;
    }
}
