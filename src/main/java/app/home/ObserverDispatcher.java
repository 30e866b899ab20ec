/*
 * Receives LiveData values typed as Object and passes them on according to kind. Kind 1 hands a
 * bookmark list to the favorites grid. Kind 2 submits history items to the adapter and switches
 * between the list and the empty state. The generic casts are unchecked, so a value of the wrong
 * element type fails only when it is used.
 */
package app.home;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.List;

import app.bookmark.data.Bookmark;
import app.history2.HistoryListItem;
import app.history2.HistoryViewState;
import com.talvelor.browserq.R;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoritesGridController;

/**
 * Observer whose kind picks the target: kind 1 is the favorites grid (its list of favorites), kind 2
 * the history list (HistoryViewState).
 */
public final class ObserverDispatcher implements Observer<Object> {

    public final int kind;

    public final Object target;

    public ObserverDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (kind) {
            case 1:
                ((FavoritesGridController) target).setFavorites((List<Bookmark>) value);
                break;
            case 2: {
                HistoryViewState state = (HistoryViewState) target;
                List<HistoryListItem> items = (List<HistoryListItem>) value;
                state.adapter.submitList(items);
                // Records that a result has arrived, even an empty one.
                state.isLoaded = true;
                // The empty state is inflated the first time the list is empty, then only shown or hidden.
                boolean empty = items.isEmpty();
                // Setting the stub to null afterwards keeps inflate from running a second time,
                // which a ViewStub does not allow.
                if (state.nullStateStub != null && empty) {
                    state.nullStateStub.inflate();
                    state.nullStateStub = null;
                }
                // Looked up by id each time because the view exists only after the stub inflates.
                // Until then this is null, and only the list's visibility changes.
                View nullState = state.activity.findViewById(R.id.history_null_state);
                if (nullState != null) {
                    nullState.setVisibility(empty ? View.VISIBLE : View.GONE);
                }
                state.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown kind=" + kind);
        }
    }
}
