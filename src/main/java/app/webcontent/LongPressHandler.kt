/*
 * Records the touch-down point on each touch and supplies it to the later long press, which asks
 * the listener to show its menu at that point.
 */
package app.webcontent

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

/**
 * Remembers where a page was last touched (in window coordinates, where the menu is placed), so
 * that a long press opens the page's menu there.
 */
class LongPressHandler(@JvmField val activity: Activity, @JvmField val listener: WebContentListener) : View.OnTouchListener {
    private var x = 0f
    private var y = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // Adding the view's window offset turns view-local coordinates into window
            // coordinates: a view at (0, 200) touched at (50, 30) gives (50, 230).
            x = location[0] + event.x
            y = location[1] + event.y
        }
        // Returning false leaves the touch to the page, so scrolling and taps still work.
        return false
    }

    /** True when a menu was shown, which takes the long press from the page. */
    fun onLongPress(webView: WebView): Boolean = listener.onContextMenuRequested(webView, x, y)
}
