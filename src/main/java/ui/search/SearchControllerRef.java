/*
 * Holds a fixed reference to one SearchController, set at construction.
 */
package ui.search;

public final class SearchControllerRef {
    public final SearchController controller;

    public SearchControllerRef(SearchController controller) {
        this.controller = controller;
    }
}
