/*
 * Tracks one gesture from the finger going down to it lifting. onIntercept records the start point
 * and latches swiping once a move passes the threshold. onTouch reuses onIntercept and fires the
 * handler when the finger lifts. Both return swiping, so a parent keeps receiving the events once
 * a swipe is recognized.
 */
package app.swipe

import android.view.MotionEvent
import com.talvelor.browserq.tabs.view.BrowserActivity
import toolbar.TabSwipeHandler
import kotlin.math.abs

/**
 * Tells a horizontal swipe across the bottom bar from a tap: past thresholdPx sideways, and more
 * sideways than up or down, it goes to the handler once the finger lifts.
 */
class SwipeGestureListener(
    @JvmField val activity: BrowserActivity,
    @JvmField val handler: TabSwipeHandler,
    @JvmField val thresholdPx: Int,
) {
    private var downX = 0f
    private var downY = 0f
    private var swiping = false

    fun onIntercept(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // A new touch clears any swipe still latched from a gesture that ended without
                // ACTION_UP, such as a cancelled one.
                swiping = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                // With thresholdPx 48, a move of dx −60 and dy 20 latches a swipe, but dx −60 with
                // dy 70 does not, because that move is more vertical than sideways.
                if (abs(dx) > thresholdPx && abs(dx) > abs(event.y - downY)) {
                    swiping = true
                }
            }
        }
        return swiping
    }

    fun onTouch(event: MotionEvent): Boolean {
        // Runs first so that a move seen only by onTouch still latches the swipe.
        onIntercept(event)
        if (event.actionMasked == MotionEvent.ACTION_UP && swiping) {
            // Reset before calling the handler, so the next gesture starts clean.
            swiping = false
            // A swipe to the left brings the next tab, to the right the previous one.
            handler.onSwipe(event.x - downX < 0)
            return true
        }
        return swiping
    }
}
