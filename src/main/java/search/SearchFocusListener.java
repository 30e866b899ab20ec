/*
 * Shows the keyboard when the search field gains focus and closes the whole search when the field
 * loses focus, using the controller's activity window.
 */
package search;

import android.view.View;
import android.widget.EditText;

import com.talvelor.browserq.utils.WebHandler;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final SearchController controller;

    public SearchFocusListener(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchController controller = this.controller;
        EditText searchText = controller.searchText;
        // Focus changes from any other view are ignored.
        if (view == searchText) {
            if (hasFocus) {
                WebHandler.showKeyboard(searchText, controller.activity.getWindow());
            } else {
                controller.hide();
            }
        }
    }
}
