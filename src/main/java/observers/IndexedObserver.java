/*
 * A LiveData observer whose kind fixes what target is; only kind 1 is handled. Only Boolean.TRUE
 * shows the panel, while null or false hides it.
 */
package observers;

import androidx.lifecycle.Observer;

import app.tabs.drawer.TabsDrawer;

/**
 * Observer whose kind picks the target: kind 1 shows or hides the tabs panel as asked.
 */
public final class IndexedObserver implements Observer<Object> {
    public final int kind;
    public final Object target;

    public IndexedObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Any other kind throws on the first change delivered, not at construction.
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        ((TabsDrawer) target).setShown(Boolean.TRUE.equals(value));
    }
}
