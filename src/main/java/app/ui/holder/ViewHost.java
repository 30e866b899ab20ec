/*
 * Pairs a root view with a list of insets listeners. The InsetsListener is given this host, so it
 * can reach both the list and the root.
 */
package app.ui.holder;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.talvelor.browserq.utils.SnapshotList;

import work.InsetsListener;

/**
 * A root view and the listeners that hear its window insets. The first listener added attaches
 * insetsListener to the root; it hands each insets to every listener.
 */
public final class ViewHost {
    public final View root;
    public final SnapshotList<Listener> listeners = new SnapshotList<>();
    /**
     * Java runs field initializers before the constructor body, so root is still null while
     * InsetsListener is being constructed.
     */
    public final InsetsListener insetsListener = new InsetsListener(this);

    public ViewHost(View root) {
        this.root = root;
    }

    public interface Listener {
        void onResult(WindowInsetsCompat insets);
    }

    /** The listeners and the root, under the names the browser screen uses. */
    public SnapshotList<Listener> getCallbacks() {
        return listeners;
    }

    public View getView() {
        return root;
    }
}
