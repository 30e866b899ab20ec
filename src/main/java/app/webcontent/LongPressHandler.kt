package app.webcontent

import android.app.Activity
import android.webkit.WebView

/**
 * A long press in a page goes to the long-press menu's listener (its own issue); until then it is
 * left to the page.
 */
class LongPressHandler(@JvmField val activity: Activity, @JvmField val listener: Any) {
    fun onLongPress(webView: WebView): Boolean = false
}
