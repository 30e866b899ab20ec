/*
 * Lets several touch listeners share one view. Each view gets a tag holding a listener set and a
 * single multiplexer, and the multiplexer is installed as the view's one touch listener.
 * getOrCreate creates the tag lazily, and addListener installs the multiplexer when the set
 * reaches its first entry.
 */
package com.talvelor.browserq.contextmenu;

import android.annotation.SuppressLint;
import android.view.View;

import com.talvelor.browserq.R;

/**
 * Per-view tag that contains delegated events.
 */
public final class ViewMultiplexerTag {

    public static ViewMultiplexerTag getOrCreate(View view) {
        // The tag is stored under a resource ID, so it does not collide with the view's plain tag.
        ViewMultiplexerTag tag = (ViewMultiplexerTag) view.getTag(R.id.viewmuxontouchlistener);
        if (tag == null) {
            tag = new ViewMultiplexerTag();
            view.setTag(R.id.viewmuxontouchlistener, tag);
        }
        return tag;
    }

    public final androidx.collection.ArraySet<View.OnTouchListener> listeners = new androidx.collection.ArraySet<>(2);

    @SuppressLint("ClickableViewAccessibility")
    public final ViewTouchMultiplexer multiplexer = new ViewTouchMultiplexer(this);

    public void addListener(View.OnTouchListener listener, View view) {
        androidx.collection.ArraySet<View.OnTouchListener> listeners = this.listeners;
        listeners.add(listener);
        // The multiplexer is installed once, when the first listener arrives.
        if (listeners.size() == 1) {
            view.setOnTouchListener(multiplexer);
        }
    }
}
