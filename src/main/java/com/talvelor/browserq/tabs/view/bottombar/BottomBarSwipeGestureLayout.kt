/*
 * Routes touches through an optional listener. Until one is set, the row intercepts nothing and
 * handles touches like a plain LinearLayout.
 */
package com.talvelor.browserq.tabs.view.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import app.swipe.SwipeGestureListener

/**
 * The bottom bar's row; a horizontal swipe across it is handed to the swipe listener (switch tab).
 */
class BottomBarSwipeGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private var swipeGestureListener: SwipeGestureListener? = null

    fun setSwipeGestureListener(listener: SwipeGestureListener) {
        swipeGestureListener = listener
    }

    /**
     * Returning true takes the gesture away from the child views, which then receive a cancel
     * event.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        swipeGestureListener?.onIntercept(event) ?: false

    /**
     * While a listener is set, its answer is final and super is never consulted.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean =
        swipeGestureListener?.onTouch(event) ?: super.onTouchEvent(event)
}
