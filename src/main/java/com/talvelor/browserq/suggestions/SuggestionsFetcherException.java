/*
 * A checked exception, so callers must catch or declare it. The second constructor keeps the
 * underlying failure as the cause.
 */
package com.talvelor.browserq.suggestions;

/**
 * A suggestion request that failed: the network, a missing body or a reply that is not
 * [query,[suggestions...]].
 */
public final class SuggestionsFetcherException extends Exception {
    public SuggestionsFetcherException(String message) {
        super(message);
    }

    public SuggestionsFetcherException(String message, Throwable cause) {
        super(message, cause);
    }
}
