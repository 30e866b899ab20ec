/*
 * Holds one website row of the history list: it finds the row's views once, hides the layout's
 * close button, and sends taps, long presses and options-button presses to the history callbacks,
 * doing nothing while no item is bound.
 */
package app.history2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.R;

/**
 * A website row of the history list (item_website, shared with the bookmark list): a click opens
 * the page; the options button or a long press shows its menu (delete).
 */
public final class ContextMenuController extends RecyclerView.ViewHolder
{
    public final HistoryAdapter.Callbacks listener;

    public final ImageView iconView;

    public final Drawable defaultIcon;

    public final TextView urlText;

    public final TextView titleText;

    /**
     * Null until an item is assigned; every handler below checks it first.
     */
    public HistoryListItem.WebsiteItem boundItem;

    public PopupMenu popupWindow;

    public ContextMenuController(View itemView, HistoryAdapter.ItemListener listener) {
        super(itemView);
        // The listener passed must also be a Callbacks; any other ItemListener throws
        // ClassCastException here.
        this.listener = (HistoryAdapter.Callbacks) listener;
        iconView = itemView.findViewById(R.id.fav_icon);
        defaultIcon = AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_fav_icon_default_black_24dp);
        urlText = itemView.findViewById(R.id.url);
        titleText = itemView.findViewById(R.id.title);
        itemView.findViewById(R.id.close).setVisibility(View.GONE);
        itemView.findViewById(R.id.options).setOnClickListener(v -> {
            if (boundItem != null) {
                showMenu();
            }
        });
        itemView.setOnClickListener(v -> {
            if (boundItem != null) {
                this.listener.onItemClicked(boundItem);
            }
        });
        itemView.setOnLongClickListener(v -> {
            if (boundItem == null) {
                // false leaves an unbound row's long press unhandled; true marks it handled once
                // the menu opens.
                return false;
            }
            showMenu();
            return true;
        });
    }

    /** Opens the row's menu at the row; its item acts on the row bound when it was opened. */
    public void showMenu() {
        // Captured now, so a delete chosen after the holder is rebound to another row still acts
        // on the row that opened the menu.
        final HistoryListItem.WebsiteItem item = boundItem;
        // Anchored on the options button whichever way the menu was opened.
        popupWindow = new PopupMenu(itemView.getContext(), itemView.findViewById(R.id.options));
        popupWindow.inflate(R.menu.history_item_menu);
        popupWindow.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.history_item_delete) {
                listener.onDeleteClicked(item);
                return true;
            }
            return false;
        });
        // The field holds the menu only while it is showing.
        popupWindow.setOnDismissListener(menu -> popupWindow = null);
        popupWindow.show();
    }
}
