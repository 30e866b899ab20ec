/*
 * Deletes one bookmark by its id from the shared database when called and returns the delete
 * query's result. Holding the bookmark lets the delete be handed on as a Callable.
 */
package bookmarks;

import app.bookmark.data.Bookmark;

import app.tabs2.FallbackSettingsStore;

import java.util.concurrent.Callable;

public final class EntryCallable implements Callable<Object> {

    public final Bookmark entry;

    public EntryCallable(Bookmark entry) {
        this.entry = entry;
    }

    @Override
    public Object call() {
        return FallbackSettingsStore.database.bookmarkQueries.delete(entry.id);
    }
}
