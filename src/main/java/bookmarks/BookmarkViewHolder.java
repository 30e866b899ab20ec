/*
 * Holds one bookmark row's views and the bookmark that BookmarkAdapter binds to it on each bind.
 * Row taps, overflow-button taps and the overflow popup's item clicks all go to one
 * ActionClickListener built with this holder. showOverflowMenu inflates the popup the first time
 * it is needed and then keeps it. Until then, overflowMenu, editItem and deleteItem stay null.
 */
package bookmarks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.data.Bookmark;

import com.talvelor.browserq.R;
import com.talvelor.browserq.contextmenu.ContextMenuController;
import com.talvelor.browserq.menu.OverflowPopupWindow;

import ui.actions.ActionClickListener;
import ui.search.BrowserSearchCallbacks;

public final class BookmarkViewHolder extends RecyclerView.ViewHolder {

    public final ContextMenuController contextMenu;

    public final BookmarkAdapter.OnBookmarkClickListener listener;
    public final ImageView favIcon;
    public final TextView titleView;
    public final TextView urlView;
    public final Drawable defaultIcon;
    public final View overflowMenuButton;

    public View deleteItem;
    public View editItem;
    public Bookmark bookmark;

    public BookmarkViewHolder(@NonNull View root, @NonNull Drawable defaultIcon,
            BookmarkAdapter.OnBookmarkClickListener listener) {
        super(root);

        // The long-press menu controller takes search callbacks bound to this holder; the adapter
        // attaches or detaches it for each row type.
        contextMenu = new ContextMenuController(true,
                new BrowserSearchCallbacks(this));

        this.listener = listener;
        favIcon = itemView.findViewById(R.id.fav_icon);
        titleView = itemView.findViewById(R.id.title);
        urlView = itemView.findViewById(R.id.url);

        this.defaultIcon = defaultIcon;

        overflowMenuButton = itemView.findViewById(R.id.options);
        overflowMenuButton.setVisibility(View.VISIBLE);
        // clickListener is declared further down, but Java runs field initializers right after
        // super(root), so it is already set here.
        overflowMenuButton.setOnClickListener(clickListener);

        // The inflated layout's close view is hidden for bookmark rows.
        itemView.findViewById(R.id.close).setVisibility(View.GONE);
        itemView.setOnClickListener(clickListener);
    }

    public final View.OnClickListener clickListener = new ActionClickListener(1, this);

    public OverflowPopupWindow overflowMenu;

    public void showOverflowMenu() {
        // The body runs once per holder; later calls leave the existing popup as it is.
        if (overflowMenu == null) {
            @NonNull View anchorView = overflowMenuButton;
            Context context = anchorView.getContext();
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.bookmark_item_overflow_menu, null);
            // The anchor's context is cast to Activity, so the row must be inflated with an
            // Activity context or this throws ClassCastException.
            overflowMenu = new OverflowPopupWindow(
                    contentView, anchorView, (Activity) context);

            contentView.findViewById(R.id.copy_bookmark_overflow_item).setOnClickListener(clickListener);
            editItem = contentView.findViewById(R.id.edit_bookmark_overflow_item);
            editItem.setOnClickListener(clickListener);
            contentView.findViewById(R.id.open_bookmark_new_tab_overflow_item).setOnClickListener(clickListener);
            contentView.findViewById(R.id.open_bookmark_new_incognito_tab_overflow_item).setOnClickListener(clickListener);
            deleteItem = contentView.findViewById(R.id.delete_bookmark_overflow_item);
            deleteItem.setOnClickListener(clickListener);

            // Reads the bookmark from the latest bind, so this must run after onBindViewHolder.
            // Sponsored bookmarks get no edit or delete item, and later rebinds update both from
            // the adapter.
            boolean sponsored = bookmark.isSponsored;
            if (overflowMenu != null) {
                editItem.setVisibility(sponsored ? View.GONE : View.VISIBLE);
                deleteItem.setVisibility(sponsored ? View.GONE : View.VISIBLE);
            }
        }
    }
}
