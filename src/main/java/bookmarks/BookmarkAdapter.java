/*
 * Binds Bookmark rows into a RecyclerView through ListAdapter, which diffs each submitted list
 * with BookmarkDiffCallback. onCreateViewHolder inflates a row and gives it a tinted default icon
 * and the shared click listener. onBindViewHolder then sets the row by the bookmark's type: the
 * icon, title, URL, context menu and overflow items. Only types 1, 2 and 3 are accepted; any other
 * value throws IllegalArgumentException while binding.
 */
package bookmarks;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;

import app.bookmark.data.Bookmark;
import app.imageloader.PicassoSingleton;

import com.talvelor.browserq.R;
import com.talvelor.browserq.contextmenu.ContextMenuController;
import com.talvelor.browserq.utils.DrawableUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Objects;

import favicon.FavIconRequestFactory;

public final class BookmarkAdapter extends ListAdapter<Bookmark, BookmarkViewHolder> {

    public interface OnBookmarkClickListener {
    }

    /**
     * Every view holder this adapter creates gets this same listener instance.
     */
    public final BookmarkAdapter.OnBookmarkClickListener listener;

    public BookmarkAdapter(OnBookmarkClickListener listener) {
        super(new BookmarkDiffCallback());
        this.listener = listener;
    }

    @NonNull
    @Override
    public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_website, parent, false);
        // A tinted copy is made for each created holder and later serves as the Picasso
        // placeholder for type-1 rows.
        Drawable defaultIcon = DrawableUtils.getTintedDrawable(
                rootView.getContext(), R.drawable.ic_fav_icon_default_black_24dp);
        return new BookmarkViewHolder(rootView, defaultIcon, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
        Bookmark bookmark = getItem(position);
        View itemView = holder.itemView;
        // Stored on the holder so its click handlers and showOverflowMenu can read the bookmark
        // that is currently bound.
        holder.bookmark = bookmark;

        Picasso picasso = PicassoSingleton.get();
        ImageView favIcon = holder.favIcon;
        // A recycled holder may still have a favicon load in flight for an earlier bookmark.
        // Cancelling it keeps that image off this row, and for types 2 and 3 keeps it from
        // overwriting the fixed icon.
        picasso.cancelRequest(favIcon);

        int type = bookmark.type;
        String url = bookmark.url;

        // 1: bookmark, 2: folder, 3: favorites
        switch (type) {
            case 1: {
                // Type 1 loads the site's favicon for url, resized to the list_item_icon
                // dimension. It shows the default icon until the image arrives, and noFade skips
                // the fade-in on each rebind.
                RequestCreator request = FavIconRequestFactory.createRequest(PicassoSingleton.get(), url, true);
                request.resizeDimen(R.dimen.list_item_icon, R.dimen.list_item_icon);
                request.placeholder(holder.defaultIcon);
                request.noFade();
                request.into(favIcon);
                break;
            }
            case 2:
                favIcon.setImageResource(R.drawable.ic_baseline_folder_24);
                break;
            case 3:
                favIcon.setImageResource(R.drawable.ic_baseline_star_border_24);
                break;
            default:
                throw new IllegalArgumentException("Unexpected bookmark type=" + type);
        }

        TextView titleView = holder.titleView;
        String title;
        switch (type) {
            case 1:
            case 2:
                title = bookmark.title;
                // Types 1 and 2 must carry a title; a null title throws NullPointerException here
                // instead of showing a blank row.
                Objects.requireNonNull(title);
                break;
            case 3:
                // The favorites entry always shows a fixed localized title instead of a stored
                // one.
                title = itemView.getContext().getString(R.string.favorites_title);
                break;
            default:
                throw new IllegalArgumentException("Unexpected bookmark type=" + type);
        }
        titleView.setText(title);

        TextView urlView = holder.urlView;
        // A null or empty url hides the line and clears its text, so a recycled row keeps no stale
        // address. A non-empty url is percent-decoded for display, so a%20b shows as "a b".
        if (!TextUtils.isEmpty(url)) {
            urlView.setVisibility(View.VISIBLE);
            urlView.setText(Uri.decode(url));
        } else {
            urlView.setVisibility(View.GONE);
            urlView.setText("");
        }

        ContextMenuController contextMenu = holder.contextMenu;
        boolean showContextMenu;
        switch (type) {
            case 1:
            case 2:
                showContextMenu = true;
                break;
            case 3:
                showContextMenu = false;
                break;
            default:
                throw new IllegalArgumentException("Unexpected bookmark type=" + type);
        }
        holder.overflowMenuButton.setVisibility(showContextMenu ? View.VISIBLE : View.GONE);

        // Holders are recycled across types, so the menu is attached or detached on every bind,
        // never only once.
        if (showContextMenu) {
            contextMenu.attach(itemView);
        } else {
            contextMenu.detach(itemView);
        }

        boolean sponsored = bookmark.isSponsored;
        // overflowMenu is created only on the first showOverflowMenu call; before that, editItem
        // and deleteItem are null, and this guard avoids touching them. Sponsored bookmarks hide
        // both the edit and the delete item.
        if (holder.overflowMenu != null) {
            holder.editItem.setVisibility(sponsored ? View.GONE : View.VISIBLE);
            holder.deleteItem.setVisibility(sponsored ? View.GONE : View.VISIBLE);
        }
    }
}
