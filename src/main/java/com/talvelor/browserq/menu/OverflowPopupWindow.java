/*
 * Popup menu window shown over an activity, either at the center of an anchor view or at a given
 * point. Both show paths measure the content and shift the position left or up when the content
 * would pass the window's right or bottom edge, then show it with top-start gravity. A flag
 * records which path was used. update() re-centers only a popup shown at its anchor, by waiting
 * for the anchor's next global layout and then moving the window. The location array is shared by
 * computeAnchorCenter and the layout listener, so each call overwrites its contents.
 */
package com.talvelor.browserq.menu;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.talvelor.browserq.R;
import com.talvelor.browserq.proguard.DoNotInline;

import androidx.core.util.Supplier;
import androidx.core.widget.PopupWindowCompat;
import androidx.window.layout.WindowMetricsCalculator;

public final class OverflowPopupWindow extends PopupWindow {

    public final Activity activity;

    // Width of the current window bounds.
    public final Supplier widthProvider = new Supplier() {
        @Override
        public Object get() {
            // Computed afresh on each call, so a rotated or resized window is reflected; the
            // Supplier is raw, so callers cast the result to Integer.
            final Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).getBounds();
            return bounds.width();
        }
    };

    // Height of the current window bounds.
    public final Supplier heightProvider = new Supplier() {
        @Override
        public Object get() {
            final Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).getBounds();
            return bounds.height();
        }
    };

    /**
     * Reusable buffer that computeAnchorCenter fills and returns; callers get the same array each
     * time, not a copy.
     */
    public final int[] location = new int[2];

    public View anchorView;

    /**
     * Set to true by showAtAnchor and to false by showAt; update() and isPinned read it.
     */
    public boolean shownAtAnchor = false;

    public OverflowPopupWindow(final View contentView, final View anchorView, final Activity activity) {
        // Takes its style from the theme's overflow menu attribute.
        super(contentView.getContext(), null, R.attr.actionOverflowMenuStyle, 0);
        this.anchorView = anchorView;
        this.activity = activity;

        setContentView(contentView);
        setFocusable(true);
        PopupWindowCompat.setOverlapAnchor(this, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears the enter and exit transitions; the helper is only called on API 23 and up,
            // which its methods require.
            TransitionHelper.setTransitions(this, null);
        }

        setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
        // Sub-panel type shows the popup as a sub-window on top of the anchor's window.
        PopupWindowCompat.setWindowLayoutType(this, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // With focusable and outside-touchable both set, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adjusts the position in place and returns nothing. It moves x left by the content width when
     * x plus width passes the window width, and y up by the content height when y plus height
     * passes the window height. Example: window width 1080, x 900 and content width 300 give 1200
     * > 1080, so x becomes 600.
     */
    public final void keepOnScreen(final int[] position) {
        // UNSPECIFIED with size 0 lets the content report its natural size, since it has not been
        // laid out yet.
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED
        );
        getContentView().measure(measureSpec, measureSpec);

        final int w = getContentView().getMeasuredWidth();
        final int h = getContentView().getMeasuredHeight();
        final int x = position[0];
        final int y = position[1];

        if (x + w > ((Integer) widthProvider.get()).intValue()) {
            position[0] -= w;
        }

        if (y + h > ((Integer) heightProvider.get()).intValue()) {
            position[1] -= h;
        }
    }

    /**
     * Adds half the anchor's width and height to its position in the window, giving its center in
     * window coordinates. Example: an anchor at (100, 40) that is 60 by 48 gives (130, 64).
     */
    public final int[] computeAnchorCenter() {
        anchorView.getLocationInWindow(location);
        location[0] += anchorView.getWidth() / 2;
        location[1] += anchorView.getHeight() / 2;
        return location;
    }

    /**
     * Shows the popup window with its top left corner at the center of the anchor view,
     * moved as needed to stay inside the window.
     */
    public void showAtAnchor() {
        final int[] location = computeAnchorCenter();
        keepOnScreen(location);
        showAtLocation(
                anchorView,
                Gravity.TOP | Gravity.START,
                location[0],
                location[1]
        );
        shownAtAnchor = true;
    }

    /**
     * Shows the popup at a given window point, kept inside the window like showAtAnchor, and marks
     * it as not pinned so update() leaves it in place.
     */
    public void showAt(final int x, final int y) {
        // A fresh array, so the shared anchor buffer is untouched.
        final int[] location = new int[]{x, y};
        keepOnScreen(location);
        // The anchor view is still passed because showAtLocation uses it to find the parent
        // window.
        showAtLocation(
                anchorView,
                Gravity.TOP | Gravity.START,
                location[0],
                location[1]
        );
        shownAtAnchor = false;
    }

    /**
     * Does not move the window at once: it adds a one-shot listener that re-centers the popup
     * after the anchor's next layout pass, when the anchor's size and place are final.
     */
    @Override
    public void update() {
        // Only a popup shown at its anchor follows the anchor; one shown at a point stays there.
        if (isShowing() && shownAtAnchor) {
            anchorView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void update(final int x, final int y) {
        // Passing -1 for width and height keeps the current size.
        update(x, y, -1, -1);
    }

    /**
     * Removes itself first, so it runs once per registration, then recomputes the anchor center,
     * keeps it on screen and moves the window.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            anchorView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
            final int[] location = computeAnchorCenter();
            keepOnScreen(location);
            // Calls PopupWindow's update directly to move the shown window while its size stays
            // the same.
            OverflowPopupWindow.super.update(location[0], location[1], -1, -1);
        }
    };

    /**
     * Keeps the API 23 transition calls in a separate class with a private constructor.
     */
    @DoNotInline
    public static class TransitionHelper {

        private TransitionHelper() {

        }

        @RequiresApi(Build.VERSION_CODES.M)
        public static void setTransitions(final PopupWindow popupWindow, final Transition transition) {
            popupWindow.setEnterTransition(transition);
            popupWindow.setExitTransition(transition);
        }

    }


    /** Pinned: shown at its anchor, so it follows the anchor on relayout instead of closing. */
    public boolean isPinned() {
        return shownAtAnchor;
    }

}
