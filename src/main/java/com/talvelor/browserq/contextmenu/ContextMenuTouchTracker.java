package com.talvelor.browserq.contextmenu;

import android.view.MotionEvent;
import android.view.View;

import com.talvelor.browserq.engine.WebUtils;

/**
 * Track touch events and tool type for context menus.
 */
public final class ContextMenuTouchTracker implements View.OnTouchListener {

    public final ContextMenuController controller;

    public ContextMenuTouchTracker(ContextMenuController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ContextMenuController c = controller;
        // This array is the controller's own. It is written in place, so the long-click and
        // context-click paths see the same values.
        final float[] coords = c.coords;

        // Position and tool type are captured at touch-down so a later long press knows where and
        // with what the press began.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            WebUtils.computeLocalTouchPosition(event, v, c.viewLocation, coords);
            c.toolType = event.getToolType(0);
        }

        // Cleared when the gesture ends, so a later long press without a new DOWN reports -1
        // positions and no tool type.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            coords[0] = Float.NaN;
            coords[1] = Float.NaN;
            c.toolType = -1;
        }

        // This is listening for events but isn't consuming any. Returning false lets others see the events.
        return false;
    }
}
