/*
 * Holds a fixed reference to the incognito window, set once in the constructor, so code that sets
 * window flags can reach it.
 */
package incognito;

import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity;

/** The incognito window, for its window flags. */
public final class ActivityWrapper {
    public final IncognitoBrowserActivity activity;

    public ActivityWrapper(IncognitoBrowserActivity activity) {
        this.activity = activity;
    }
}
