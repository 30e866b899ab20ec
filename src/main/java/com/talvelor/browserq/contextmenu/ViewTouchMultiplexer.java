/*
 * Sends each touch event to the listeners in its tag's set, one by one, until one of them consumes
 * it.
 */
package com.talvelor.browserq.contextmenu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attach to {@link View#setOnTouchListener(View.OnTouchListener)} to receive delegated touch handling.
 */
public final class ViewTouchMultiplexer implements View.OnTouchListener {

    public final ViewMultiplexerTag tag;

    public ViewTouchMultiplexer(ViewMultiplexerTag tag) {
        this.tag = tag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        androidx.collection.ArraySet<View.OnTouchListener> listeners = tag.listeners;
        java.util.Iterator<View.OnTouchListener> iterator = listeners.iterator();
        boolean consumed = false;
        // The first listener to return true ends the loop, so the listeners after it miss that
        // event. The loop follows the set's iteration order, which need not match the order the
        // listeners were added.
        while (iterator.hasNext()) {
            View.OnTouchListener listener = iterator.next();
            if (listener.onTouch(v, event)) {
                consumed = true;
                break;
            }
        }
        return consumed;
    }
}
