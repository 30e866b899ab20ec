/*
 * Each method starts one screen with an Intent whose component is set by class name from the
 * constants below, and the extra keys are the ones those screens read. Nothing is returned and no
 * result is awaited.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the history and bookmark screens by class name (they are separate screens of the app),
 * with the extras they read.
 */
public final class Destinations {
    public static final String HISTORY = "com.talvelor.browserq.history.view.HistoryActivity";
    public static final String BOOKMARKS = "com.talvelor.browserq.bookmarks.view.BookmarkListActivity";
    public static final String EDIT_BOOKMARK = "com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity";

    public static void openHistory(Activity activity, boolean incognito) {
        // The class name resolves against the activity's own package; a name missing from the
        // manifest makes startActivity throw ActivityNotFoundException.
        activity.startActivity(new Intent().setClassName(activity, HISTORY).putExtra("is_incognito", incognito));
    }

    /** The bookmark root (parentId null) or a folder, titled title. */
    public static void openBookmarks(Activity activity, boolean incognito, Long parentId, String title) {
        // parentId is a boxed Long, so it is put as a Serializable extra, which is null for the
        // bookmark root.
        activity.startActivity(new Intent().setClassName(activity, BOOKMARKS)
                .putExtra("is_incognito", incognito)
                .putExtra("parent_id", parentId)
                .putExtra("title", title));
    }

    public static void editBookmark(Activity activity, long bookmarkId) {
        // The id goes as a primitive long under the key bookmarkId, unlike the snake_case keys the
        // other screens use.
        activity.startActivity(new Intent().setClassName(activity, EDIT_BOOKMARK).putExtra("bookmarkId", bookmarkId));
    }
}
