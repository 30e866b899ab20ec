/*
 * When called, deletes one bookmark row by its id through the shared database's bookmark queries
 * and returns what that delete call returns. The id is fixed when the object is built.
 */
package bookmarkedit;

import app.tabs2.FallbackSettingsStore;

import java.util.concurrent.Callable;

/**
 * Deletes the bookmark with this id, as bookmarks.EntryCallable does for a row; a sponsored
 * bookmark stays.
 */
public final class DeleteBookmarkCallable implements Callable<Object> {

    private final long id;

    public DeleteBookmarkCallable(long id) {
        this.id = id;
    }

    @Override
    public Object call() {
        return FallbackSettingsStore.database.bookmarkQueries.delete(id);
    }
}
