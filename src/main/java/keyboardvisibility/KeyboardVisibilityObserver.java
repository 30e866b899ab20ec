/*
 * Tracks whether the soft keyboard is visible and passes changes out to registered listeners. The
 * insets listener updates visible and calls notifyVisibilityChanged either directly or through
 * DelayedVisibilityHandler. Removing the last listener detaches the insets listener from the host,
 * and the host view's window-insets listener is cleared once the host has no callbacks left.
 */
package keyboardvisibility;

import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.core.view.ViewCompat;

import logging.Logger;
import app.ui.holder.ViewHost;
import com.talvelor.browserq.utils.DelayedHandler;
import com.talvelor.browserq.utils.SnapshotList;

public final class KeyboardVisibilityObserver {

    public final ViewHost insetsHost;
    public final SnapshotList<VisibilityListener> listeners = new SnapshotList<>();
    /**
     * Starts false, so the first inset that reports a visible keyboard fires onShown.
     */
    public boolean visible = false;
    /**
     * Created lazily by the insets listener, and used only on API 23 and below.
     */
    public DelayedVisibilityHandler handler;
    public final KeyboardInsetsListener insetsListener = new KeyboardInsetsListener(this);

    public KeyboardVisibilityObserver(ViewHost insetsHost) {
        this.insetsHost = insetsHost;
    }

    public void notifyVisibilityChanged(boolean visible) {
        SnapshotList<VisibilityListener> listeners = this.listeners;
        // Only the snapshot's first size entries are visited, and the snapshot is paired with
        // release after the loop.
        SnapshotList.Snapshot<VisibilityListener> cursor = listeners.snapshot();
        Logger.log("Notify listeners for keyboard visibility changed=%b", visible);
        if (visible) {
            for (int i = 0; i < cursor.size; i++) {
                cursor.items.get(i).onShown();
            }
        } else {
            for (int i = 0; i < cursor.size; i++) {
                cursor.items.get(i).onHidden();
            }
        }
        listeners.release();
    }

    public void removeListener(VisibilityListener listener) {
        SnapshotList<VisibilityListener> listeners = this.listeners;
        listeners.getItems().remove(listener);
        // Once no visibility listener remains, the insets callback has nothing to notify, so it is
        // removed from the host.
        if (listeners.getItems().size() == 0) {
            ViewHost host = insetsHost;
            SnapshotList<ViewHost.Listener> callbacks = host.listeners;
            callbacks.getItems().remove(insetsListener);
            // The view's insets listener is cleared only when the host has no callbacks at all,
            // since others may still depend on it.
            if (callbacks.getItems().size() == 0) {
                View view = host.root;
                ViewCompat.setOnApplyWindowInsetsListener(view, null);
            }
        }
    }

    public final class DelayedVisibilityHandler extends DelayedHandler {
        public DelayedVisibilityHandler(Looper looper) {
            super(looper, 200L);
        }

        @Override
        public void handleMessage(Message message) {
            // The insets listener sends only what 1. An arg1 of 1 means shown and any other value
            // means hidden, while any other what throws.
            if (message.what == 1) {
                boolean visible = true;
                if (message.arg1 != 1) {
                    visible = false;
                }
                notifyVisibilityChanged(visible);
            } else {
                throw new IllegalArgumentException("Unsupported what=" + message.what);
            }
        }
    }

    /**
     * Receives keyboard visibility changes; changes routed through the delayed handler arrive on
     * the main looper.
     */
    public interface VisibilityListener {
        void onShown();
        void onHidden();
    }

    /** The insets host, under the name the browser screen uses. */
    public ViewHost getActivityHost() {
        return insetsHost;
    }

    /** The insets listener, under the name the browser screen uses. */
    public KeyboardInsetsListener getListener() {
        return insetsListener;
    }
}
