/*
 * Watches a view's layout and, when its width or height differs from the previous layout,
 * schedules a TabActionTask for the carousel layout manager.
 */
package app.carousel;

import android.view.View;

import com.talvelor.browserq.engine.TabActionTask;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener
{

    public final com.google.android.material.carousel.CarouselLayoutManager carouselLayoutManager;

    public CarouselLayoutListener(com.google.android.material.carousel.CarouselLayoutManager carouselLayoutManager) {
        this.carouselLayoutManager = carouselLayoutManager;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Only react when the width or height changed
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            // Posting runs the task later from the view's message queue instead of inside this
            // layout callback.
            v.post(new TabActionTask(2, carouselLayoutManager));
        }
    }

}
