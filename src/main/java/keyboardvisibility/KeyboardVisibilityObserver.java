package keyboardvisibility;

import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.log.Logger;
import app.ui.holder.ViewHost;
import com.talvelor.browserq.utils.DelayedHandler;
import com.talvelor.browserq.utils.SnapshotList;

/**
 * Tracks keyboard visibility from window insets and tells registered listeners when it changes.
 */
public final class KeyboardVisibilityObserver {

    private final ViewHost insetsHost;
    private final SnapshotList<VisibilityListener> listeners = new SnapshotList<>(0);
    /**
     * Last visibility seen; written by KeyboardInsetsListener and starts hidden.
     */
    public boolean visible = false;
    /**
     * Created lazily on the first change below API 24.
     */
    public DelayedVisibilityHandler handler;
    private final KeyboardInsetsListener insetsListener = new KeyboardInsetsListener(this);

    public KeyboardVisibilityObserver(ViewHost insetsHost) {
        this.insetsHost = insetsHost;
    }

    public void notifyVisibilityChanged(boolean z) {
        SnapshotList<VisibilityListener> listeners = this.listeners;
        // Only the first cursor.index items are notified; endIteration must always pair with this
        // beginIteration.
        SnapshotList.SnapshotCursor<VisibilityListener> cursor = listeners.beginIteration();
        Logger.log("Notify listeners for keyboard visibility changed=%b", z);
        if (z) {
            for (int i = 0; i < cursor.index; i++) {
                cursor.items.get(i).onShown();
            }
        } else {
            for (int i = 0; i < cursor.index; i++) {
                cursor.items.get(i).onHidden();
            }
        }
        listeners.endIteration();
    }

    public void removeListener(VisibilityListener listener) {
        SnapshotList<VisibilityListener> listeners = this.listeners;
        listeners.getCurrentItems().remove(listener);
        // When the last listener goes, the inset callback is detached; once the host has no
        // callbacks either, null is passed for its view.
        if (listeners.getCurrentItems().size() == 0) {
            ViewHost host = insetsHost;
            SnapshotList<ViewHost.Callback> callbacks = host.callbacks;
            callbacks.getCurrentItems().remove(insetsListener);
            if (callbacks.getCurrentItems().size() == 0) {
                View view = host.view;
                q0.m0_2.d_2.m(view, null);
            }
        }
    }

    public final class DelayedVisibilityHandler extends DelayedHandler {
        public DelayedVisibilityHandler(Looper looper) {
            // 200L is the delay handed to DelayedHandler.
            super(looper, 200L);
        }

        @Override
        public void handleMessage(Message what) {
            if (what.what == 1) {
                boolean z = true;
                // arg1 of 1 means shown; any other value means hidden.
                if (what.arg1 != 1) {
                    z = false;
                }
                notifyVisibilityChanged(z);
            } else {
                // KeyboardInsetsListener only posts what=1, so anything else is rejected.
                throw new IllegalArgumentException("Unsupported what=" + what.what);
            }
        }
    }

    public interface VisibilityListener {
        void onShown();
        void onHidden();
    }
}
