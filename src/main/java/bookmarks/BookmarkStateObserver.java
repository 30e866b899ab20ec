/*
 * Shows the empty view when a published BookmarkList has no entries. Otherwise it shows the list
 * and submits the entries to the adapter.
 */
package bookmarks;

import android.view.View;

import androidx.lifecycle.Observer;

public final class BookmarkStateObserver implements Observer<BookmarkList> {

    public final BookmarkListUi ui;

    public BookmarkStateObserver(BookmarkListUi ui) {
        this.ui = ui;
    }

    @Override
    public void onChanged(BookmarkList bookmarkList) {
        // On an empty list the adapter keeps its previous items; only the visibility changes.
        if (bookmarkList.entries.isEmpty()) {
            ui.recyclerView.setVisibility(View.GONE);
            ui.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ui.emptyView.setVisibility(View.GONE);
        ui.recyclerView.setVisibility(View.VISIBLE);
        ui.adapter.submitList(bookmarkList.entries);
    }
}
