/*
 * Tells ListAdapter how to diff two bookmark lists. Rows with the same id are the same item, and
 * such a row counts as changed only when its url or title differs.
 */
package bookmarks;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.bookmark.data.Bookmark;

public final class BookmarkDiffCallback extends DiffUtil.ItemCallback<Bookmark> {

    @Override
    public boolean areContentsTheSame(@NonNull Bookmark oldItem, @NonNull Bookmark newItem) {
        // Only url and title are compared; TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(oldItem.url, newItem.url) &&
               TextUtils.equals(oldItem.title, newItem.title);
    }

    @Override
    public boolean areItemsTheSame(@NonNull Bookmark oldItem, @NonNull Bookmark newItem) {
        return oldItem.id == newItem.id;
    }
}
