package favicon;

import android.net.Uri;
import android.text.TextUtils;

import app.browser.storage.BrowserDatabase;
import bookmarkedit.DispatchRunnable;
import database.DatabaseProvider;
import mappers.RowMapper;

/** Loads favIcons asynchronously and calls back to a listener to refresh the UI. */
public final class FavIconLoader {

    public final DatabaseProvider source;
    public final RefreshListener listener;

    public volatile String url;
    public volatile FavIconQueries.HostQuery request;

    public FavIconLoader(BrowserDatabase db, RefreshListener listener) {
        this.source = db;
        this.listener = listener;
    }

    public final void load(String url) {

        // The same URL, including null after null, only triggers a refresh and issues no new
        // query.
        if (TextUtils.equals(this.url, url)) {
            // requesting the same url? just refresh
            listener.refresh();
            return;
        }

        // The new URL is recorded before cancelling. A null URL just cancels and leaves the loader
        // idle.
        this.url = url;

        // cancel any previous request first
        cancel();

        if (url != null) {
            FavIconQueries queries = source.getFavIconQueries();
            request = queries.new HostQuery<>(Uri.parse(url).getHost(), new RowMapper(8));
            // Registers the callback on the new query, then runs it once right away.
            request.addListener(callback);
            callback.queryResultsChanged();
        }
    }

    public final void cancel() {
        if (request != null) {
            // Unregisters before dropping the query so a superseded query can't call back.
            request.removeListener(callback);
            request = null;
        }
    }

    public final DispatchRunnable callback = new DispatchRunnable(1, this);

    public final Runnable refreshRunnable =
            new Runnable() {
                @Override
                public final void run() {
                    listener.refresh();
                }
            };

    public interface RefreshListener {
        void refresh();
    }

    /** A tab row's listener: binding its icon is its refresh. */
    public interface LoadCallback extends RefreshListener {
        void bindIcon();

        @Override
        default void refresh() {
            bindIcon();
        }
    }

    /** A favorite cell's listener: loading its icon is its refresh. */
    public interface Listener extends RefreshListener {
        void loadFavoriteIcon();

        @Override
        default void refresh() {
            loadFavoriteIcon();
        }
    }
}
