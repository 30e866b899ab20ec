/*
 * IOException subtype that carries a reason message and, optionally, a cause, so any catch of
 * IOException also catches it.
 */
package com.talvelor.browserq.remoteconfig;

import java.io.IOException;

public class SponsoredFavoritesFetcherException extends IOException {

    public SponsoredFavoritesFetcherException(String reason) {
        super(reason);
    }

    public SponsoredFavoritesFetcherException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
