/*
 * Holds the history screen's shared objects: its activity, the adapter callbacks and host
 * callbacks built around this state, and views and flags that start null or false.
 */
package app.history2;

import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import app.notify.HostCallbacks;
import com.talvelor.browserq.history.view.HistoryActivity;

public final class HistoryViewState
{

    public final HistoryActivity activity;

    /**
     * Field initializers run before the constructor body, so these callbacks receive this state
     * while activity is still null.
     */
    public final HistoryAdapter.Callbacks adapterCallbacks = new HistoryCallbacks(this);

    public final HostCallbacks hostCallbacks = new HostCallbacks(this);

    public ViewStub nullStateStub;

    public HistoryViewModel viewModel;

    public RecyclerView recyclerView;

    public HistoryAdapter adapter;

    public boolean isLoaded;

    public boolean isIncognito;

    public HistoryViewState(HistoryActivity activity) {
        this.activity = activity;
    }
}
