/*
 * Turns long presses and context clicks on a view into calls on a listener, optionally with the
 * press position in view-local pixels. A touch tracker, attached through the view's touch
 * multiplexer, shares the coords array and tool type with this controller. The long-click listener
 * and the context-click adapter read that state, call the listener, then reset the coordinates to
 * NaN and the tool type to -1. detach removes this controller's hooks but leaves other multiplexed
 * touch listeners on the view in place.
 */
package com.talvelor.browserq.contextmenu;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.talvelor.browserq.proguard.DoNotInline;

import compat.ContextClickCompat;

/**
 * Attach to view onTouch() (by delegation only) and onLongClick() to provide long-press
 * context menu.
 */
public final class ContextMenuController {

    public final boolean hasPosition;
    public final ContextMenuListener listener;

    /**
     * NaN marks an unknown position; it reaches the listener as -1.
     */
    public final float[] coords = { Float.NaN, Float.NaN };
    public final int[] viewLocation = new int[2];
    public int toolType;
    public ContextClickAdapter contextClickListener;

    @SuppressLint("ClickableViewAccessibility")
    public final ContextMenuTouchTracker touchListener = new ContextMenuTouchTracker(this);

    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ContextMenuListener l = listener;
            final float[] coords = ContextMenuController.this.coords;

            // Context menu should not be invoked with mouse events.
            if (ContextMenuController.this.toolType == MotionEvent.TOOL_TYPE_MOUSE) {
                return false;
            }

            boolean consumed;
            if (hasPosition) {
                // Example: a press recorded at 12.6, 40.2 reaches the listener as 13, 40, and a
                // missing coordinate gives -1.
                int x = Float.isNaN(coords[0]) ? -1 : Math.round(coords[0]);
                int y = Float.isNaN(coords[1]) ? -1 : Math.round(coords[1]);
                consumed = l.onLongPressAt(v, x, y);
            } else {
                consumed = l.onLongPress(v);
            }

            // Resetting after each press stops a later long click with no new down event from
            // reusing a stale position.
            coords[0] = Float.NaN;
            coords[1] = Float.NaN;
            ContextMenuController.this.toolType = -1;
            return consumed;
        }
    };

    /**
     * Do init of context menu controller.
     *
     * @param hasPosition whether the context menu call has positions
     * @param listener listener that receives the events
     */
    public ContextMenuController(boolean hasPosition, ContextMenuListener listener) {
        this.hasPosition = hasPosition;
        this.listener = listener;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setOnContextClickListener exists from API level M, hence the check. This reset
            // callback clears the same shared state that the long-click path clears.
            contextClickListener = new ContextClickAdapter(listener, coords, () -> {
                coords[0] = Float.NaN;
                coords[1] = Float.NaN;
                toolType = -1;
            });
        }
    }

    /**
     * Attach to a view.
     */
    public void attach(View view) {
        // The tracker is added through the per-view multiplexer rather than set directly as the
        // touch listener, so other touch listeners on the same view keep receiving events.
        ViewMultiplexerTag.getOrCreate(view).addListener(touchListener, view);
        view.setOnLongClickListener(longClickListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setOnContextClickListener(contextClickListener);
        }
    }

    public void detach(View view) {
        ViewMultiplexerTag multiplexerTag = ViewMultiplexerTag.getOrCreate(view);
        androidx.collection.ArraySet<View.OnTouchListener> listeners = multiplexerTag.listeners;
        listeners.remove(touchListener);
        // The view's touch listener is cleared only when no delegated listener remains. The tag
        // stays on the view, and a later addListener installs the multiplexer again.
        if (listeners.isEmpty()) {
            view.setOnTouchListener(null);
        }
        // This clears whatever long-click listener the view has, including one set by other code.
        view.setOnLongClickListener(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextClickCompat.clearContextClickListener(view);
        }
    }

    /**
     * Listener interface for receiving context menu events.
     */
    public interface ContextMenuListener {

        boolean onLongPress(View view);

        boolean onLongPressAt(View view, int x, int y);
    }

    @DoNotInline
    public static class ContextClickHelper {
        private ContextClickHelper() { }

        /**
         * The cleanup runnable runs after the listener returns, whatever the listener returned.
         */
        private static boolean invokeAndRun(ContextMenuListener listener, float[] coords, Runnable r, View view) {
            int x = Float.isNaN(coords[0]) ? -1 : Math.round(coords[0]);
            int y = Float.isNaN(coords[1]) ? -1 : Math.round(coords[1]);
            boolean consumed = listener.onLongPressAt(view, x, y);
            r.run();
            return consumed;
        }

        public static boolean invokeContextClick(ContextMenuListener listener, float[] coords, Runnable r, View view) {
            return invokeAndRun(listener, coords, r, view);
        }

        public static View.OnContextClickListener createContextClickListener(ContextMenuListener listener, float[] coords,
                                                                             Runnable r) {
            return new ContextClickAdapter(listener, coords, r);
        }

        public static void setContextClickListener(View v, View.OnContextClickListener l) {
            v.setOnContextClickListener(l);
        }

        public static void clearContextClickListener(View v) {
            ContextClickCompat.clearContextClickListener(v);
        }
    }
}
