/*
 * Checked exception built from either a message or a wrapped cause, so callers must catch or
 * declare it.
 */
package com.talvelor.browserq.galneren;

public class GalneRenException extends Exception {

    public GalneRenException(final String message) {
        super(message);
    }

    public GalneRenException(final Throwable cause) {
        super(cause);
    }

}
