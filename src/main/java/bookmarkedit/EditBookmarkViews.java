package bookmarkedit;

import android.widget.EditText;

import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity;

/**
 * Holds the edit screen's activity, its two text fields and view model.
 */
final class EditBookmarkViews {

    final EditBookmarkActivity activity;
    EditText titleEdit, urlEdit;
    BookmarkViewModel viewModel;

    EditBookmarkViews(EditBookmarkActivity activity) {
        this.activity = activity;
    }
}
