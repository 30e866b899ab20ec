/*
 * Builds a Picasso request for a page's favicon. The new-tab page gets the bundled logo; any other
 * url is rewritten to the favicon scheme so the favicon handler serves it, keyed by host so that
 * pages of one site share one cache entry.
 */
package favicon;

import android.net.Uri;

import com.talvelor.browserq.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class FavIconRequestFactory {

    public static RequestCreator createRequest(
            Picasso picasso, String url, boolean forceResize) {
        if (url.equals("browserq://newtab")) {
            return picasso.load(R.drawable.ic_logo);
        }
        Uri uri = Uri.parse(url).buildUpon()
                .scheme("favicon")
                .build();

        RequestCreator creator = picasso.load(uri);
        int policy;
        if (forceResize) {
            policy = 1;
        } else {
            policy = 2;
        }
        // NO_CACHE skips reading the memory cache, and NO_STORE skips writing to it.
        creator.memoryPolicy(policy == 1 ? MemoryPolicy.NO_CACHE : MemoryPolicy.NO_STORE);
        creator.stableKey(uri.getHost());
        return creator;
    }

}
