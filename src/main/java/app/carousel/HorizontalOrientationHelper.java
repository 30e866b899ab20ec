/*
 * Horizontal implementation of OrientationHelper that reads its viewport, padding and container
 * values from the carousel layout manager it wraps. It lays children out from a fixed top and
 * moves or trims item bounds along the x-axis. The two overlap fixers edit their RectF arguments
 * in place, so callers see the changed bounds afterwards.
 */
package app.carousel;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalOrientationHelper extends OrientationHelper
{

    public final com.google.android.material.carousel.CarouselLayoutManager layoutManager;

    public HorizontalOrientationHelper(com.google.android.material.carousel.CarouselLayoutManager layoutManager) {
        // Orientation value 0 marks the horizontal helper; VerticalOrientationHelper passes 1.
        super(0);
        this.layoutManager = layoutManager;
    }

    @Override
    public RectF createBounds(float parentRight, float parentBottom, float start, float end) {
        return new RectF(end, 0f, parentBottom - end, parentRight);
    }

    @Override
    public int getViewportStart() {
        return layoutManager.o - layoutManager.E();
    }

    @Override
    public int getViewportEnd() {
        return 0;
    }

    @Override
    public int getPaddingStart() {
        if (layoutManager.R0()) {
            return layoutManager.n;
        }
        return 0;
    }

    @Override
    public int getPaddingEnd() {
        return layoutManager.H();
    }

    @Override
    public int getContainerSize() {
        return layoutManager.n;
    }

    @Override
    public void layoutChild(View child, int left, int right) {
        // The horizontal extent comes from the arguments. The top is the manager's H() value, and
        // the bottom adds the child's A() measurement plus its vertical margins.
        int top = layoutManager.H();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        // Add the decorations to give the full view space for layout.
        RecyclerView.LayoutManager.O(child, left, top, right, top + RecyclerView.LayoutManager.A(child) + lp.topMargin + lp.bottomMargin);
    }

    @Override
    public void offsetChild(View child, Rect childBounds, float start, float center) {
        // dx moves the child so that start plus its left edge lands on center: center 100, start
        // 10 and left 30 give 60. The int cast drops fractional pixels.
        int dx = (int) (center - (start + childBounds.left));
        child.offsetLeftAndRight(dx);
    }

    @Override
    public void fixOverlappingBoundsReversed(RectF newBounds, RectF previousBounds, RectF nextBounds) {
        // When previous ends at or before next's left, the right edge is floored and pulled in one
        // more pixel (50.7 becomes 49). Left is then clamped so the rect never inverts.
        if (previousBounds.right <= nextBounds.left) {
            newBounds.right = (float) Math.floor(newBounds.right) - 1f;
            newBounds.left = Math.min(newBounds.left, newBounds.right);
        }

        // The mirrored case: when previous starts at or after next's right, left is ceiled plus
        // one (20.2 becomes 22), and right is kept at least at left.
        if (previousBounds.left >= nextBounds.right) {
            newBounds.left = (float) Math.ceil(newBounds.left) + 1f;
            newBounds.right = Math.max(newBounds.left, newBounds.right);
        }
    }

    @Override
    public void fixOverlappingBounds(RectF newBounds, RectF previousBounds, RectF nextBounds) {
        // Previous straddles next's left edge, so both left edges move right by the gap. Previous
        // 10..50 against next 30..80 shifts by 20, so previous starts at 30. The updated
        // previousBounds.left feeds the second test.
        if (previousBounds.left < nextBounds.left && previousBounds.right > nextBounds.left) {
            float fixedOvelap = nextBounds.left - previousBounds.left;
            newBounds.left += fixedOvelap;
            previousBounds.left += fixedOvelap;
        }
        // Previous straddles next's right edge, so both right edges pull in by the overhang, never
        // past their own left. Previous 60..100 against next 30..80 ends at 80.
        if (previousBounds.right > nextBounds.right && previousBounds.left < nextBounds.right) {
            float fixedOvelap = previousBounds.right - nextBounds.right;
            newBounds.right = Math.max(newBounds.right - fixedOvelap, newBounds.left);
            previousBounds.right = Math.max(previousBounds.right - fixedOvelap, previousBounds.left);
        }
    }
}
