/*
 * Watches touch events for the tertiary mouse button and calls back once when a press made with it
 * is released.
 */
package com.talvelor.browserq.contextmenu;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detect clicks made with the tertiary (middle) mouse button on some surface.
 */
public final class RightClickDetector {

    public interface RightClickCallback {
        void onRightClick();
    }

    public final RightClickCallback callback;

    public int buttonState = -1;

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The button state is captured only on the down event and kept for the rest of the
                // gesture.
                buttonState = event.getButtonState();
            }
            if (event.getAction() == MotionEvent.ACTION_UP && (buttonState & MotionEvent.BUTTON_TERTIARY) != 0) {
                callback.onRightClick();
                return true;
            }
            // While that button's bit is set, every event of the gesture is consumed, so other
            // touch listeners never see it; presses without it pass through.
            return (buttonState & MotionEvent.BUTTON_TERTIARY) != 0;
        }
    };

    public RightClickDetector(RightClickCallback callback) {
        this.callback = callback;
    }
}
