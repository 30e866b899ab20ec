/*
 * Forwards every edit of the search field to SearchController's QueryHandler through sendLatest;
 * the before and after hooks do nothing.
 */
package search;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchController controller;

    public SearchTextWatcher(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        SearchController.QueryHandler handler = this.controller.getHandler();
        // Sends the whole current text rather than the changed range, so each message carries a
        // complete query.
        handler.sendLatest(handler.obtainMessage(SearchController.QueryHandler.QUERY_QID, text.toString()));
    }
}
