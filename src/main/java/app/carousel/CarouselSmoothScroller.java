/*
 * Smooth scroller for the carousel that takes its scroll vector and its per-axis distances from
 * the carousel layout manager it was built with. The two per-axis overrides share one formula, and
 * the manager's Q0() decides which of them can return a nonzero distance.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class CarouselSmoothScroller extends LinearSmoothScroller
{

    public final com.google.android.material.carousel.CarouselLayoutManager carouselManager;

    public CarouselSmoothScroller(com.google.android.material.carousel.CarouselLayoutManager layoutManager, Context context) {
        super(context);
        this.carouselManager = layoutManager;
    }

    @Override
    public PointF a(int targetPosition) {
        return carouselManager.a(targetPosition);
    }

    /**
     * Calculates the scroll amount in the x-axis.
     */
    @Override
    public int f(View view, int viewStart) {
        // Returns 0 while carouselManager.u is null or Q0() is false. g uses the opposite Q0()
        // test, so at most one axis moves.
        if (carouselManager.u == null || !carouselManager.Q0()) {
            return 0;
        }

        int currentPosition = RecyclerView.LayoutManager.I(view);
        float computedScroll = carouselManager.N0(currentPosition, carouselManager.M0(currentPosition));
        // The int cast truncates toward zero, so a gap of 12.8 scrolls 12 and -12.8 scrolls -12.
        return (int) (carouselManager.p - computedScroll);
    }

    /**
     * Calculates the scroll amount in the y-axis.
     */
    @Override
    public int g(View view, int viewStart) {
        if (carouselManager.u == null || carouselManager.Q0()) {
            return 0;
        }

        int currentPosition = RecyclerView.LayoutManager.I(view);
        float computedScroll = carouselManager.N0(currentPosition, carouselManager.M0(currentPosition));
        return (int) (carouselManager.p - computedScroll);
    }

}
