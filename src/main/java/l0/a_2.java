package l0;

import java.util.HashMap;

/**
 * A mailto: link's header fields (to, cc, subject, body, ...) by lowercase name, as the long-press
 * menu parses them.
 */
public final class a_2 {
    public final HashMap<String, String> a = new HashMap<>();
}
