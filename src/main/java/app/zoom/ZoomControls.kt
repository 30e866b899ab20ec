/*
 * Shows and hides the text zoom bar and pushes zoom values to the current web view. show looks up
 * the zoom stored for the omnibar text and moves the slider to it. setZoom applies a value to the
 * page and mirrors it on the slider once the bar is inflated.
 */
package app.zoom

import android.view.View
import android.view.ViewStub
import android.view.accessibility.AccessibilityManager
import android.widget.SeekBar
import app.browser.viewmodel.BrowserState
import com.talvelor.browserq.tabs.view.BrowserActivity
import textzoom.TextZoomController

/**
 * The zoom bar: a slider for the page's text zoom. It is inflated on first show.
 */
class ZoomControls(@JvmField val activity: BrowserActivity, @JvmField val textZoom: TextZoomController) {
    lateinit var stub: ViewStub
    lateinit var accessibilityManager: AccessibilityManager
    lateinit var zoomBar: View
    lateinit var zoomSlider: ZoomSlider

    @JvmField
    var tabState: BrowserState? = null

    @JvmField
    var inflated = false

    /** The slider's steps are 60..200 percent. */
    class ZoomSlider(@JvmField val seekBar: SeekBar) {
        fun set(zoom: Int) {
            // Progress starts at 0, so 60 percent maps to 0 and 200 percent maps to 140; a zoom of
            // 100 gives progress 40.
            seekBar.progress = zoom - 60
        }

        fun reset() {
            set(TextZoomController.DEFAULT_ZOOM)
        }
    }

    fun show() {
        // Making a ViewStub visible inflates it on the first call.
        stub.visibility = View.VISIBLE
        val domain = tabState?.omnibar?.omnibarText?.toString() ?: ""
        zoomSlider.set(TextZoomController.getZoom(domain))
    }

    fun hide() {
        if (inflated) {
            zoomBar.visibility = View.GONE
        }
    }

    /** Applies the zoom to the page shown. */
    fun setZoom(zoom: Int) {
        // With no current web view, nothing is applied to a page.
        activity.webContentAgent.currentWebView()?.settings?.textZoom = zoom
        if (inflated) {
            zoomSlider.set(zoom)
        }
    }
}
