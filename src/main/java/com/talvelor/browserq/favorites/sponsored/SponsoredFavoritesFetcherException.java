/*
 * Checked exception that carries a message and, optionally, an underlying cause; the gate worker
 * turns it into a retry.
 */
package com.talvelor.browserq.favorites.sponsored;

public class SponsoredFavoritesFetcherException extends Exception {
    public SponsoredFavoritesFetcherException(String message) {
        super(message);
    }

    public SponsoredFavoritesFetcherException(String message, Throwable cause) {
        super(message, cause);
    }
}
