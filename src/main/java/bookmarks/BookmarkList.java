/*
 * Wraps the bookmark entries that the loader publishes and BookmarkStateObserver renders.
 */
package bookmarks;

import app.bookmark.data.Bookmark;

import java.util.List;

public final class BookmarkList {

    public final List<Bookmark> entries;

    public BookmarkList(List<Bookmark> entries) {
        this.entries = entries;
    }
}
