/*
 * Builds a single Picasso lazily on the first call to get, adding a request handler backed by the
 * shared favicon fetcher. get is synchronized, so concurrent first calls still build only one
 * instance.
 */
package app.imageloader;

import com.squareup.picasso.Picasso;

import app.AppContext;
import favicon.FavIconFetcher;
import favicon.FavIconRequestHandler;

/** The app's one Picasso, which also loads the stored favicons ("favicon://host"). */
public final class PicassoSingleton {
    public static Picasso instance;

    public static synchronized Picasso get() {
        if (instance == null) {
            instance = new Picasso.Builder(AppContext.get())
                    .addRequestHandler(new FavIconRequestHandler(FavIconFetcher.getInstance()))
                    .build();
        }
        return instance;
    }
}
