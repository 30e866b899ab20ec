/*
 * Holds the pieces of one bookmark list screen. The adapter is built in the constructor with an
 * ItemClickListener that points back to this object. recyclerView, emptyView and viewModel start
 * out null and must be assigned by the caller before anything renders into them.
 */
package bookmarks;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.bookmarks.view.BookmarkListActivity;

public final class BookmarkListUi {

    public final BookmarkListActivity activity;
    public final BookmarkAdapter adapter;
    public boolean initialized;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public BookmarkViewModel viewModel;

    public BookmarkListUi(BookmarkListActivity activity) {
        this.activity = activity;
        this.adapter = new BookmarkAdapter(new ItemClickListener(this));
    }

    /**
     * The rows' listener: the row click handler reaches this list's activity and incognito flag
     * through owner.
     */
    public static final class ItemClickListener implements BookmarkAdapter.OnBookmarkClickListener {
        public final BookmarkListUi owner;

        public ItemClickListener(BookmarkListUi owner) {
            this.owner = owner;
        }
    }
}
