/*
 * A mutable map that starts empty; a later put under the same name replaces the earlier value.
 */
package app.webcontent;

import java.util.HashMap;

/**
 * A mailto: link's header fields (to, cc, subject, body, ...) by lowercase name, as the long-press
 * menu parses them.
 */
public final class MailtoParams {
    public final HashMap<String, String> headers = new HashMap<>();
}
