/*
 * Reads and writes each site's zoom in its own preference file and mirrors the followed site's
 * value into level. follow picks the site, and setZoom and resetZoom change the file. The
 * registered listener then copies any change for that site back into level.
 */
package textzoom

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import app.browser.ZoomController
import app.zoom.ZoomControls
import com.talvelor.browserq.work.PreferenceStore

/**
 * Text zoom per site, in percent (60..200, 100 by default), kept in the "text_zoom" preferences
 * under the site. [level] is the shown site's zoom: it follows the saved value, so a change or a
 * reset made off the main thread reaches the page and the keyboard shortcuts.
 */
class TextZoomController(@JvmField val zoomControlsProvider: () -> ZoomControls) : ZoomController {
    @JvmField
    val level = MutableLiveData<Int>()
    private var domain: String? = null

    // Held here: the preferences keep their listeners weakly. They call back on the main thread.
    private val savedListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null && key == domain) {
            // Reads through getZoom, so a reset, which removes the key, sets level back to
            // DEFAULT_ZOOM, 100. The null check covers clear(), which Android reports with a null
            // key.
            level.value = getZoom(key)
        }
    }

    init {
        prefs().registerOnSharedPreferenceChangeListener(savedListener)
    }

    /** The page shown is now on domain: its saved zoom becomes the level. */
    fun follow(domain: String) {
        // Set before reading, so a save for this site that lands afterward already matches in the
        // listener.
        this.domain = domain
        // level.value uses LiveData's main-thread setter, so follow must be called on the main
        // thread.
        level.value = getZoom(domain)
    }

    override fun setZoom(zoom: Int, domain: String) {
        // apply writes in the background. level changes only through the listener, and only when
        // domain is the followed one.
        prefs().edit().putInt(domain, zoom).apply()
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
