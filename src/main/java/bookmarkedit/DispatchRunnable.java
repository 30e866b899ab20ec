package bookmarkedit;

import app.cash.sqldelight.Query;
import app.bookmark.data.Bookmark;
import executor.ThreadPools;
import favicon.FavIconLoader;

/**
 * Reacts to query result changes: type 0 republishes the bookmark, any other type posts the
 * favicon refresh to the main thread.
 */
public final class DispatchRunnable implements Query.Listener {

    private final int type;
    private final Object target;

    public DispatchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 0 expects a BookmarkLiveData target and re-reads its query; other types expect a
     * FavIconLoader. A mismatched target throws ClassCastException.
     */
    @Override public void queryResultsChanged() {
        switch (type) {
            case 0: ((BookmarkLiveData)target).dispatchValue((Bookmark) ((BookmarkLiveData)target).query.executeAsOneOrNull()); break;
            default: ThreadPools.MainHandlerHolder.handler.post(((FavIconLoader)target).refreshRunnable); break;
        }
    }
}
