/*
 * A process-wide slot for the incognito window; callers must expect null outside the window's
 * lifetime.
 */
package incognito;

import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity;

/** The incognito window while it lives (set in afterCreate, cleared in afterDestroy). */
public final class ActivityHolder {
    public static final ActivityHolder instance = new ActivityHolder();
    /** The same holder under the name NotificationPrompter uses. */
    public static final ActivityHolder INSTANCE = instance;
    /**
     * volatile, so a window set on one thread is visible to readers on other threads without
     * locking.
     */
    public volatile IncognitoBrowserActivity activity;
}
