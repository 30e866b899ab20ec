/*
 * Tracks one selected row index and marks that row's view selected. select moves the mark and
 * scrolls the new row into view.
 */
package com.talvelor.browserq.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The keyboard-selected row of a list (-1 for none), shown in the selected state; a touch clears
 * it.
 */
public final class SelectionHelper {
    public final RecyclerView recyclerView;
    public final RecyclerView.LayoutManager layoutManager;
    public int selectedPosition = -1;
    /**
     * Any intercepted touch clears the selection but returns false, so the touch still reaches the
     * rows. It acts only once added to the RecyclerView.
     */
    public final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            select(-1, false);
            return false;
        }
    };

    public SelectionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The layout manager is read once here, so the list must have one before this constructor
        // runs.
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public void select(int position, boolean fromTouch) {
        View previous = selectedPosition >= 0 ? layoutManager.findViewByPosition(selectedPosition) : null;
        if (previous != null) {
            previous.setSelected(false);
        }
        selectedPosition = position;
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
            // Right after scrolling, the row may not be laid out yet. findViewByPosition then
            // returns null and no view is marked.
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                view.setSelected(true);
            }
        }
    }
}
