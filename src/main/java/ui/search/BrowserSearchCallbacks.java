package ui.search;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;

import app.bookmark.data.Bookmark;
import app.bookmark.data.RowMapper;
import app.homepage.HomepageController;
import app.imageloader.PicassoSingleton;
import app.tab.BookmarkQueries;
import app.tab.TabQueries;
import bookmarks.BookmarkViewHolder;
import com.talvelor.browserq.R;
import com.talvelor.browserq.contextmenu.ContextMenuController;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoriteCellViewHolder;
import com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity;
import com.squareup.picasso.j_2;
import com.squareup.picasso.l_2;
import favicon.FavIconLoader;
import favicon.FavIconRequestFactory;
import search.QueryListener;
import tabcount.TabSwitcherArgs;
import tabswitcher.TabListLoader;

import java.util.Objects;

import app.ime.m0_2;

/**
 * The type of host depends on which callback is used: WebView for a(), SearchController for
 * invoke, FavoriteCellViewHolder for icons, TabSwitcherArgs for queries, and BookmarkViewHolder
 * for long presses. Any other pairing throws ClassCastException.
 */
public final class BrowserSearchCallbacks implements HomepageController.Callback, FavIconLoader.Listener, QueryListener, ContextMenuController.ContextMenuListener, u1.c_2.a_2, l3.g.d_2 {
    public final Object host;

    public BrowserSearchCallbacks(Object host) {
        this.host = host;
    }

    /**
     * Replaces the page's window.print so that print calls go to PJSB.onPrint instead of the
     * WebView's default behaviour.
     */
    @Override
    public void a() {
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
        j_2 picasso = PicassoSingleton.get();
        String str = entry.url;
        Objects.requireNonNull(str);
        l_2 request = FavIconRequestFactory.createRequest(picasso, str, true);
        // Uses the same dimension for width and height, so the icon is square.
        request.d(R.dimen.favorite_icon2, R.dimen.favorite_icon2);
        request.e = holder.defaultIcon;
        request.c(holder.icon);
    }

    @Override
    public void onQuery(String query) {
        TabSwitcherArgs args = (TabSwitcherArgs) host;
        int defaultFlags = TabSwitcherActivity.DEFAULT_FLAGS;
        TabListLoader listLoader = args.controller;
        String str;
        // The query is normalized, so "  News " becomes "news". A null query stays null.
        if (query != null) {
            Objects.requireNonNull(listLoader);
            str = query.trim().toLowerCase();
        } else {
            str = null;
        }
        TabQueries tabQueries = listLoader.host.getTabQueries();
        Objects.requireNonNull(tabQueries);
        BookmarkQueries bookmarkQueries = new BookmarkQueries();
        TabQueries.SearchTabsQuery other = tabQueries.new SearchTabsQuery<>(str, new RowMapper(bookmarkQueries, 2, tabQueries));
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

    public boolean onCommitContent(s0.d_2 ic, int flags, Bundle opts) {
        m.k_2 view = (m.k_2) host;
        int sdkInt = Build.VERSION.SDK_INT;
        // With flag bit 1 set on API 25 and up, ic.a.c() must succeed, otherwise the content is
        // refused with false.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ic.a.c();
            } catch (Exception ex) {
                return false;
            }
            Parcelable icInfo = (Parcelable) ic.a.a();
            // The caller's bundle is copied rather than changed.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", icInfo);
        }
        s0.d_2.c_2 info = ic.a;
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.b()));
        q0.e_2.b_2 inputContentCompat;
        // API 31 and up uses one builder and older versions use the compat builder. Both receive
        // the same clip and the value 2.
        if (sdkInt >= 31) {
            inputContentCompat = new q0.e_2.a_2(clip, 2);
        } else {
            q0.e_2.c_2 compatBuilder = new q0.e_2.c_2();
            inputContentCompat = compatBuilder;
            compatBuilder.a = clip;
            compatBuilder.b = 2;
        }
        inputContentCompat.a(info.d());
        inputContentCompat.setExtras(opts);
        // Success is reported only when m0_2.m returns null.
        return m0_2.m(view, inputContentCompat.build()) == null;
    }
}
