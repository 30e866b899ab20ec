package com.talvelor.browserq.favorites.sponsored;

/**
 * Checked failure raised by a fetch; the gate worker turns it into a retry.
 */
public class SponsoredFavoritesFetcherException extends Exception {
    public SponsoredFavoritesFetcherException(String str) {
        super(str);
    }

    public SponsoredFavoritesFetcherException(String str, Throwable th) {
        super(str, th);
    }
}
