package app.carousel;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Axis-specific carousel geometry, so layout code need not branch on direction. orientation is 0
 * for the horizontal helper and 1 for the vertical one. The fix methods change the passed
 * rectangles in place.
 */
public abstract class OrientationHelper {
    public final int orientation;

    public OrientationHelper(int orientation) {
        this.orientation = orientation;
    }

    /** Creates the bounds for an item; the cross-axis start is always 0. */
    public abstract RectF createBounds(
            float parentWidth, float parentHeight, float start, float end);

    public abstract int getViewportStart();

    public abstract int getViewportEnd();

    public abstract int getPaddingStart();

    public abstract int getPaddingEnd();

    public abstract int getContainerSize();

    public abstract void layoutChild(View child, int parentStart, int parentEnd);

    /**
     * Moves the child along this axis so that start plus its leading edge ends up at childCenter.
     */
    public abstract void offsetChild(
            View child, Rect childExcludePadding, float start, float childCenter);

    /**
     * Adjusts the new bounds when the previous bounds lie entirely before or after the next bounds.
     */
    public abstract void fixOverlappingBoundsReversed(
            RectF newBounds, RectF previousBounds, RectF nextBounds);

    /**
     * Trims the bounds where the previous bounds overlap an edge of the next bounds.
     */
    public abstract void fixOverlappingBounds(
            RectF newBounds, RectF previousBounds, RectF nextBounds);
}
