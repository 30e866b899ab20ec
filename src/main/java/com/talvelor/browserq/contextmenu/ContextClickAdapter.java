/*
 * Forwards a view's context clicks to the context menu listener, passing the shared coordinates,
 * then runs the callback that resets the shared state.
 */
package com.talvelor.browserq.contextmenu;

import android.view.View;

public final class ContextClickAdapter implements View.OnContextClickListener {

    public final ContextMenuController.ContextMenuListener listener;
    public final float[] coords;
    public final Runnable onDone;

    public ContextClickAdapter(ContextMenuController.ContextMenuListener listener, float[] coords, Runnable onDone) {
        this.listener = listener;
        // The array is shared with its creator rather than copied, so positions recorded by touch
        // tracking are visible here.
        this.coords = coords;
        this.onDone = onDone;
    }

    @Override
    public boolean onContextClick(View v) {
        return ContextMenuController.ContextClickHelper.invokeContextClick(listener, coords, onDone, v);
    }
}
