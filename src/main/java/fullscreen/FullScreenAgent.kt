/*
 * Receives the WebView's custom-view requests through listener and moves the page's full-screen
 * view into the window's root view group. show adds the view over everything and hides the browser
 * layout and the system bars, and hide undoes each of those steps. root must be set before either
 * runs, because reading a lateinit too early throws.
 */
package fullscreen

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.browser.viewmodel.BrowserViewModel
import pip.PipSettings
import shortcuts.ShortcutOptions

/**
 * Shows a page's full-screen view (a video) over the whole window, with the system bars hidden,
 * until the page leaves full screen. fullScreenView is null while none shows; fullScreenShown
 * (from PipSettings) follows it.
 */
class FullScreenAgent : PipSettings(), ShortcutOptions {
    lateinit var viewModel: BrowserViewModel
    lateinit var root: View

    @JvmField
    var fullScreenView: View? = null

    /** Registered on the view model while the activity lives. */
    @JvmField
    val listener = object : BrowserViewModel.FullScreenListener {
        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) = show(view, callback)
        override fun onHideCustomView() = hide()
    }

    fun show(view: View, callback: WebChromeClient.CustomViewCallback) {
        // One view at a time: a second one is closed at once.
        if (fullScreenView != null) {
            callback.onCustomViewHidden()
            return
        }
        fullScreenView = view
        fullScreenShown = true
        // root.rootView is the top of the window's view tree, so the video is added there as a
        // layer that covers the whole window.
        val window = root.rootView as ViewGroup
        window.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Keeps the display awake while the video shows; the effect ends when the view is removed
        // in hide.
        view.keepScreenOn = true
        // INVISIBLE, not GONE: the browser keeps its place in the layout and is only not drawn
        // under the video.
        root.visibility = View.INVISIBLE
        ViewCompat.getWindowInsetsController(window)?.let {
            // A swipe from an edge brings the bars back for a moment without leaving full screen.
            it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            it.hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun hide() {
        // Returns when nothing is shown, so a repeated hide does nothing.
        val view = fullScreenView ?: return
        fullScreenView = null
        // Set to null rather than false, since PipSettings reads null as not in full screen.
        fullScreenShown = null
        (view.parent as? ViewGroup)?.removeView(view)
        root.visibility = View.VISIBLE
        // Brings back the bars that show hid.
        ViewCompat.getWindowInsetsController(root)?.show(WindowInsetsCompat.Type.systemBars())
    }
}
