/*
 * Reacts to changes of the shared int mode by switching a tab row between two hover setups. Value
 * 2 hides the close button and installs the drag helper's hover listeners on its container and on
 * each clickable, focusable or long-clickable child. Value 1 removes those listeners from the same
 * views and shows the close button only if the holder allows closing. Any other value leaves the
 * row unchanged. Mode 2 is also the only mode in which TabHoverHandler acts.
 */
package tabswitcher;

import android.view.View;
import android.view.ViewGroup;

import app.state.ObservableIntState;

import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;

import ui.hover.HoverTarget;

public final class TabHoverModeListener implements ObservableIntState.OnValueChangedListener {
    public final TabViewHolder holder;

    public TabHoverModeListener(TabViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onValueChanged(int v) {
        TabViewHolder viewHolder = holder;
        int visibility = 0;
        HoverTarget dragHelper = viewHolder.getDragHelper();
        View closeButton = viewHolder.getCloseButton();
        if (v != 1) {
            if (v == 2) {
                closeButton.setVisibility(View.GONE);
                // The container gets the helper's own listener, while interactive children get its
                // separate hoverListener.
                ViewGroup container = dragHelper.container;
                container.setOnHoverListener(dragHelper.listener);
                int i = 0;
                for (; i < container.getChildCount(); ++i) {
                    View child = container.getChildAt(i);
                    // Only interactive children get a hover listener. The value-1 branch uses the
                    // same filter when it removes them, so both branches touch the same children
                    // as long as those flags have not changed in between.
                    if (child.isClickable() || child.isFocusable() || child.isLongClickable()) {
                        child.setOnHoverListener(dragHelper.hoverListener);
                    }
                }
            }
        } else {
            // Leaving hover mode restores the button according to whether closing is allowed,
            // instead of always showing it.
            if (viewHolder.isCloseAllowed()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            closeButton.setVisibility(visibility);
            ViewGroup container = dragHelper.container;
            // Clearing with null removes the listeners installed in mode 2 from the container and,
            // below, from the same filtered children.
            container.setOnHoverListener(null);
            int i = 0;
            for (; i < container.getChildCount(); ++i) {
                View child = container.getChildAt(i);
                if (child.isClickable() || child.isFocusable() || child.isLongClickable()) {
                    child.setOnHoverListener(null);
                }
            }
        }
    }
}
