package com.talvelor.browserq.utils;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The keyboard-selected row of a list (-1 for none); a touch clears it.
 */
public final class SelectionHelper {
    public final RecyclerView recyclerView;
    public final RecyclerView.LayoutManager layoutManager;
    public int selectedPosition = -1;
    public final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            select(-1, false);
            return false;
        }
    };

    public SelectionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public void select(int position, boolean fromTouch) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0 && recyclerView.getAdapter() != null && previous < recyclerView.getAdapter().getItemCount()) {
            recyclerView.getAdapter().notifyItemChanged(previous);
        }
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }
}
