package favicon;

import android.net.Uri;

import com.talvelor.browserq.R;

public final class FavIconRequestFactory {

    public static com.squareup.picasso.l_2 createRequest(
            com.squareup.picasso.j_2 picasso, String url, boolean forceResize) {
        // The new-tab page gets the bundled logo instead of a stored favicon.
        if (url.equals("browserq://newtab")) {
            return new com.squareup.picasso.l_2(picasso, null, R.drawable.ic_logo);
        }
        // Only the scheme is rewritten to "favicon", which FavIconRequestHandler accepts. The host
        // stays as the lookup key.
        Uri uri = Uri.parse(url).buildUpon()
                .scheme("favicon")
                .build();

        com.squareup.picasso.l_2 creator = new com.squareup.picasso.l_2(picasso, uri, 0);
        int policy;
        if (forceResize) {
            // Flag 1 when resizing is forced, otherwise flag 2.
            policy = 1;
        } else {
            policy = 2;
        }
        creator.d = creator.d | policy;
        creator.b.c = uri.getHost();
        return creator;
    }

}
