/*
 * Wraps one hover listener so a row's children can share it. hoverListener calls listener with the
 * container as the view, so the row reports one hover state whichever child the pointer is over.
 */
package ui.hover;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row that reacts to the mouse pointer: listener takes hover events on the container, and
 * hoverListener on its clickable children, where it hands them on as the container's.
 */
public final class HoverTarget {
    public final ViewGroup container;
    public final View.OnHoverListener listener;
    public final View.OnHoverListener hoverListener;

    public HoverTarget(ViewGroup container, View.OnHoverListener listener) {
        this.container = container;
        this.listener = listener;
        this.hoverListener = (child, event) -> listener.onHover(container, event);
    }
}
