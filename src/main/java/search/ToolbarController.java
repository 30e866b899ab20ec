/*
 * A one-way notice of the search field's state; implementers adjust the toolbar to match it.
 */
package search;

/**
 * Told when the search field opens (true) or closes (false) in the toolbar.
 */
public interface ToolbarController {

    void setSearchMode(boolean visible);
}
