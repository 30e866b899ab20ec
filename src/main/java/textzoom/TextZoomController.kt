package textzoom

import app.browser.ZoomController
import app.zoom.ZoomControls
import com.talvelor.browserq.work.PreferenceStore

/**
 * Text zoom per site, in percent (60..200, 100 by default), kept in the "text_zoom" preferences
 * under the site and applied to the page shown.
 */
class TextZoomController(@JvmField val zoomControlsProvider: () -> ZoomControls) : ZoomController {
    override fun setZoom(zoom: Int, domain: String) {
        prefs().edit().putInt(domain, zoom).apply()
        zoomControlsProvider().setZoom(zoom)
    }

    companion object {
        const val DEFAULT_ZOOM = 100

        private fun prefs() = PreferenceStore.open("text_zoom")

        @JvmStatic
        fun getZoom(domain: String): Int = prefs().getInt(domain, DEFAULT_ZOOM)

        @JvmStatic
        fun resetZoom(domain: String) {
            prefs().edit().remove(domain).apply()
        }
    }
}
