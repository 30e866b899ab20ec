/*
 * Fans each window-insets dispatch out to every listener on a ViewHost. The insets are returned
 * unchanged, so nothing is consumed here.
 */
package work;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.ui.holder.ViewHost;

import com.talvelor.browserq.utils.SnapshotList;

/**
 * Hands the root's window insets to each listener of its ViewHost.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final ViewHost host;

    public InsetsListener(ViewHost host) {
        this.host = host;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        SnapshotList<ViewHost.Listener> listeners = host.listeners;
        // The loop reads the snapshot's size and items rather than the live list. release after
        // the loop pairs with the snapshot taken here.
        SnapshotList.Snapshot<ViewHost.Listener> snapshot = listeners.snapshot();
        for (int i = 0; i < snapshot.size; i++) {
            snapshot.items.get(i).onResult(insets);
        }
        listeners.release();
        return insets;
    }
}
