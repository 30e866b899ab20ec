// Stand-in for the sponsored-favorites server (an ad server). It offers nothing sponsored: every
// request gets an empty list. The app's "sponsored_favorites_server" setting points at it.
package com.talvelor.browserq.stubs;

import java.io.IOException;

public final class SponsoredFavoritesServer extends LocalHttpServer {
    public SponsoredFavoritesServer(int port) throws IOException {
        super(port, "/sponsored-favorites", "[]");
    }
}
