/*
 * Holds the activity plus the title and URL inputs and the view model, all of which start null and
 * are assigned after construction.
 */
package bookmarkedit;

import android.widget.EditText;

import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity;

public final class EditBookmarkViews {

    public final EditBookmarkActivity activity;
    public EditText titleInput, urlInput;
    public BookmarkViewModel viewModel;

    public EditBookmarkViews(EditBookmarkActivity activity) {
        this.activity = activity;
    }
}
