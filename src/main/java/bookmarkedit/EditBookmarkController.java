/*
 * Groups the activity, its view holder and a view model into one set of shared references; the
 * view model starts null and is assigned after construction.
 */
package bookmarkedit;

import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity;

public final class EditBookmarkController {

    public final EditBookmarkActivity activity;
    public final EditBookmarkViews views;
    public BookmarkViewModel viewModel;


    public EditBookmarkController(EditBookmarkActivity activity, EditBookmarkViews views) {
        this.activity = activity;
        this.views = views;
    }
}
