/*
 * Sends a click on a suggestion row or on one of its action icons to a listener held by the
 * Suggestion stored in the clicked view's tag: the secondary icon maps to primaryItem, the
 * tertiary icon to secondaryItem, and any other view to listener.
 */
package ui.search;

import android.view.View;

import app.suggest.Suggestion;
import com.talvelor.browserq.R;

import java.util.Objects;

public final class RowActionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Suggestion.SuggestionListener listener;
        if (view.getId() == R.id.secondary_action) {
            listener = ((Suggestion) view.getTag()).primaryItem;
            Objects.requireNonNull(listener);
        } else if (view.getId() == R.id.tertiary_action) {
            listener = ((Suggestion) view.getTag()).secondaryItem;
            Objects.requireNonNull(listener);
        } else {
            listener = ((Suggestion) view.getTag()).listener;
        }
        Suggestion tag = (Suggestion) view.getTag();
        listener.onSuggestionChosen(tag.suggestion, tag.enabled);
    }
}
