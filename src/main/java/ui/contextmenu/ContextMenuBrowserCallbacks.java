package ui.contextmenu;

import android.view.View;

import bookmarks.BookmarkViewHolder;

import com.talvelor.browserq.contextmenu.ContextMenuController;

/**
 * Long press on a bookmark row: opens the row's overflow menu at the touch point. This is the
 * long-press part of ui.search.BrowserSearchCallbacks, which comes into the build with the search
 * overlay; the host is the BookmarkViewHolder.
 */
public final class ContextMenuBrowserCallbacks implements ContextMenuController.ContextMenuListener {
    public final Object host;

    public ContextMenuBrowserCallbacks(Object host) {
        this.host = host;
    }

    @Override
    public boolean onLongPress(View view) {
        // The menu is placed at the touch point, so only the variant with coordinates is used.
        throw new UnsupportedOperationException("Only expected to be called with coordinates");
    }

    @Override
    public boolean onLongPressAt(View view, int x, int y) {
        BookmarkViewHolder holder = (BookmarkViewHolder) host;
        holder.showOverflowMenu();
        holder.overflowMenu.showAt(x, y);
        return true;
    }
}
