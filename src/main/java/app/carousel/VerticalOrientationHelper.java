/*
 * Vertical implementation of OrientationHelper that applies the same bound fixing as the
 * horizontal helper to top and bottom edges. Children are laid out from a fixed start taken from
 * the manager's F() value. Padding start and end are always 0 here, and the overlap fixers mutate
 * their RectF arguments in place.
 */
package app.carousel;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VerticalOrientationHelper extends OrientationHelper
{
    public final com.google.android.material.carousel.CarouselLayoutManager layoutManager;

    public VerticalOrientationHelper(com.google.android.material.carousel.CarouselLayoutManager layoutManager) {
        // Orientation value 1 marks the vertical helper.
        super(1);
        this.layoutManager = layoutManager;
    }


    @Override
    public RectF createBounds(float parentRight, float parentBottom, float start, float end) {
        // Left is fixed at 0 and top is start; the other two edges are derived from the parent
        // values passed in.
        return new RectF(0f, start, parentBottom, parentRight - start);
    }

    @Override
    public int getViewportStart() {
        return layoutManager.o;
    }

    @Override
    public int getViewportEnd() {
        return layoutManager.F();
    }

    @Override
    public int getPaddingStart() {
        return 0;
    }

    @Override
    public int getPaddingEnd() {
        return 0;
    }

    @Override
    public int getContainerSize() {
        return layoutManager.n - layoutManager.G();
    }

    @Override
    public void layoutChild(View child, int left, int right) {
        // The arguments fill the top and bottom slots. The right edge adds the child's B()
        // measurement and horizontal margins to start.
        int start = layoutManager.F();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        RecyclerView.LayoutManager.O(child, start, left, start + RecyclerView.LayoutManager.B(child) + lp.leftMargin + lp.rightMargin, right);
    }

    @Override
    public void offsetChild(View view, Rect viewBounds, float offset, float childCenter) {
        // dy moves the child so that offset plus its top edge lands on childCenter, for example
        // 120 - (20 + 40) = 60, truncated to whole pixels.
        int dy = (int) (childCenter - (offset + viewBounds.top));
        view.offsetTopAndBottom(dy);
    }

    @Override
    public void fixOverlappingBoundsReversed(RectF newBounds, RectF previousBounds, RectF nextBounds) {
        // When previous ends at or above next's top, bottom is floored and moved up one more
        // pixel. Top is then clamped so the rect never inverts.
        if (previousBounds.bottom <= nextBounds.top) {
            newBounds.bottom = (float) Math.floor(newBounds.bottom) - 1f;
            newBounds.top = Math.min(newBounds.top, newBounds.bottom);
        }

        // When previous starts at or below next's bottom, top is ceiled and moved down one pixel,
        // and bottom is kept at least at top.
        if (previousBounds.top >= nextBounds.bottom) {
            newBounds.top = (float) Math.ceil(newBounds.top) + 1f;
            newBounds.bottom = Math.max(newBounds.top, newBounds.bottom);
        }
    }

    @Override
    public void fixOverlappingBounds(RectF newBounds, RectF previousBounds, RectF nextBounds) {
        // Previous straddles next's top edge, so the new and previous tops shift by the gap between
        // the two tops. The arguments are changed in place.
        if (previousBounds.top < nextBounds.top && previousBounds.bottom > nextBounds.top) {
            float fixedOvelap = nextBounds.top - previousBounds.top;
            newBounds.top += fixedOvelap;
            previousBounds.top += fixedOvelap;
        }
        // This test sees previousBounds.top as possibly already shifted. Both bottoms pull in by
        // the overhang, each clamped at its own top: previous 60..100 against next 30..80 ends at
        // 80.
        if (previousBounds.bottom > nextBounds.bottom && previousBounds.top < nextBounds.bottom) {
            float fixedOvelap = previousBounds.bottom - nextBounds.bottom;
            newBounds.bottom = Math.max(newBounds.bottom - fixedOvelap, newBounds.top);
            previousBounds.bottom = Math.max(previousBounds.bottom - fixedOvelap, previousBounds.top);
        }
    }
}
