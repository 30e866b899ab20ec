package bookmarkedit;

import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity;

/**
 * Keeps the activity and its views; viewModel is assigned after construction.
 */
final class EditBookmarkController {

    final EditBookmarkActivity activity;
    private final EditBookmarkViews views;
    BookmarkViewModel viewModel;


    public EditBookmarkController(EditBookmarkActivity activity, EditBookmarkViews views) {
        this.activity = activity;
        this.views = views;
    }
}
