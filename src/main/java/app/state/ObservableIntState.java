/*
 * Process-wide integer, starting at 1, that tells every registered listener the new value each
 * time setValue changes it; getInstance creates the shared instance on first call.
 */
package app.state;

import com.talvelor.browserq.utils.SnapshotList;

public final class ObservableIntState {
    public static ObservableIntState instance;

    public int value = 1;

    public final SnapshotList<OnValueChangedListener> listeners = new SnapshotList<>();

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        // Setting the value it already holds notifies no one.
        if (this.value != value) {
            this.value = value;
            SnapshotList<OnValueChangedListener> list = this.listeners;
            // Listeners are notified from a snapshot of the list.
            SnapshotList.Snapshot<OnValueChangedListener> snapshot = list.snapshot();
            for (int i = 0; i < snapshot.size; i++) {
                snapshot.items.get(i).onValueChanged(value);
            }
            // The snapshot taken above is released once every listener has run.
            list.release();
        }
    }

    public static synchronized ObservableIntState getInstance() {
        if (instance == null) {
            instance = new ObservableIntState();
        }
        return instance;
    }

    public interface OnValueChangedListener {
        void onValueChanged(int i);
    }
}
