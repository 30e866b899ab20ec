package com.talvelor.browserq.engine;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch helpers.
 */
public final class WebUtils {

    /**
     * Writes the event's position relative to the view's top-left corner into out (x, y).
     * location is a caller-owned buffer for the view's position on screen.
     */
    public static void computeLocalTouchPosition(MotionEvent event, View view, int[] location, float[] out) {
        view.getLocationOnScreen(location);
        out[0] = event.getRawX() - location[0];
        out[1] = event.getRawY() - location[1];
    }
}
