/*
 * Hover listener for a tab row that shows the row's close button while a pointer hovers over it.
 * It acts only when the shared int state holds 2; otherwise it returns false and leaves the event
 * unhandled. On hover enter the button is shown unless dragging is enabled. On hover exit it stays
 * visible only if dragging is off and the raw pointer position is still inside the view's
 * on-screen bounds.
 */
package tabswitcher;

import android.view.MotionEvent;
import android.view.View;

import app.state.ObservableIntState;

import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class TabHoverHandler implements View.OnHoverListener {
    public final TabViewHolder holder;

    public TabHoverHandler(TabViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onHover(View view, MotionEvent ev) {
        TabViewHolder viewHolder = holder;
        View closeButton = viewHolder.getCloseButton();
        int mode = ObservableIntState.getInstance().getValue();
        // In any other mode the event is not consumed, so other handlers can take it.
        if (mode != 2) {
            return false;
        }
        // Actions other than enter and exit, such as hover move, pass both branches unchanged but
        // are still consumed.
        int action = ev.getAction();
        if (action != MotionEvent.ACTION_HOVER_ENTER) {
            if (action == MotionEvent.ACTION_HOVER_EXIT) {
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();
                Intrinsics.checkNotNull(view);
                // Keep the close button visible only while the pointer is still inside the view.
                int visibility = View.VISIBLE;
                if (!viewHolder.getDragEnabled()) {
                    // The holder's array is reused as the output buffer of getLocationOnScreen, so
                    // no array is allocated per event.
                    int[] location = viewHolder.getLocation();
                    view.getLocationOnScreen(location);
                    int left = location[0];
                    // Bounds are half-open: for a view at left 100 with width 50, rawX 149.5 keeps
                    // the button and 150 hides it; the vertical check below works the same way.
                    if (rawX >= left && rawX < view.getWidth() + left) {
                        int top = location[1];
                        if (!(rawY >= top) || !(rawY < view.getHeight() + top)) {
                            visibility = View.GONE;
                        }
                    } else {
                        visibility = View.GONE;
                    }
                } else {
                    visibility = View.GONE;
                }
                closeButton.setVisibility(visibility);
            }
        } else if (!viewHolder.getDragEnabled()) {
            closeButton.setVisibility(View.VISIBLE);
        }

        // In mode 2 every hover event is consumed, whatever its action.
        return true;
    }
}
