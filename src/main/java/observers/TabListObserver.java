/*
 * A LiveData observer for the edit-bookmark screen: each new Bookmark value is written into the
 * form's title and URL fields. kind picks the branch; only 2 exists, and any other kind throws
 * when a value arrives.
 */
package observers;

import androidx.lifecycle.Observer;

import app.bookmark.data.Bookmark;

import bookmarkedit.EditBookmarkViews;

/**
 * Observers of screen data; kind says what target is. Kind 2: the edit-bookmark form
 * (EditBookmarkViews), filled with the bookmark's title and URL.
 */
public final class TabListObserver implements Observer<Object> {
    public final int kind;
    public final Object target;

    public TabListObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 2: {
                EditBookmarkViews views = (EditBookmarkViews) target;
                Bookmark bookmark = (Bookmark) value;
                // A deleted bookmark reads as null: the form keeps what it shows.
                if (bookmark != null) {
                    // setText replaces whatever the field holds, so each new emission overwrites
                    // edits the user is making.
                    views.titleInput.setText(bookmark.title);
                    views.urlInput.setText(bookmark.url);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown kind=" + kind);
        }
    }
}
