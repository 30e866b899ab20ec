/*
 * An immutable wrapper for one activity reference, set once at construction.
 */
package app.activity;

/** The activity an incognito new-tab page belongs to. */
public final class ActivityBinding {
    public final Object activity;

    public ActivityBinding(Object activity) {
        this.activity = activity;
    }
}
