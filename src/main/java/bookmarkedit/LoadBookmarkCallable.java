/*
 * Returns the result of the shared queries' getById for a fixed id, deferring the lookup until
 * call runs, for example on an executor.
 */
package bookmarkedit;

import app.tabs2.FallbackSettingsStore;

import java.util.concurrent.Callable;

final class LoadBookmarkCallable implements Callable<Object> {

    private final long id;

    LoadBookmarkCallable(long id) {
        this.id = id;
    }

    @Override
    public Object call() {
        return FallbackSettingsStore.instance.bookmarkQueries.getById(id);
    }
}
