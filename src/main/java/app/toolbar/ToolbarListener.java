/*
 * A single callback through which a view asks its owner to hide or reveal the toolbar.
 */
package app.toolbar;

public interface ToolbarListener {

    void setToolbarHidden(boolean hidden);
}
