/*
 * Back-press handler that closes the search view; SearchController enables it while search is
 * shown and disables it on hide.
 */
package search;

import androidx.activity.OnBackPressedCallback;

public final class SearchBackCallback extends OnBackPressedCallback {

    public final SearchController controller;

    public SearchBackCallback(SearchController controller) {
        super(true);
        this.controller = controller;
    }

    @Override
    public final void handleOnBackPressed() {
        controller.hide();
    }
}
