/*
 * Receives the id of each tab opened this way, once the tab exists.
 */
package app.tab;

/** Told of a tab that a favorite's "Open in new tab" opened behind the current one. */
public interface FavoriteListener {
    void onTabCreatedFromAction(long tabId);
}
