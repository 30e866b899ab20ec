/*
 * Runs once, when the zoom bar's stub inflates. It fills the shared ZoomControls with the inflated
 * bar and a ZoomSlider around its SeekBar. It sends user drags to textZoom, keyed by the current
 * omnibar text, and wires the close button to hide(). inflated becomes true only after all of this
 * is wired.
 */
package app.zoom

import android.view.View
import android.view.ViewStub
import android.widget.SeekBar
import app.browser.viewmodel.BrowserViewModel
import com.talvelor.browserq.R

/** Wires the zoom bar when its stub inflates. */
class ZoomInflateListener(private val controls: ZoomControls, private val viewModel: BrowserViewModel) :
    ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub, inflated: View) {
        controls.zoomBar = inflated
        val seekBar = inflated.findViewById<SeekBar>(R.id.zoom_slider)
        controls.zoomSlider = ZoomControls.ZoomSlider(seekBar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is false when code moves the slider, and such moves never store a zoom.
                if (fromUser) {
                    val domain = controls.tabState?.omnibar?.omnibarText?.toString() ?: return
                    // Progress is offset by 60 before it is stored: slider 0 sets 60, and slider
                    // 40 sets 100.
                    controls.textZoom.setZoom(progress + 60, domain)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        inflated.findViewById<View>(R.id.zoom_close).setOnClickListener { controls.hide() }
        controls.inflated = true
    }
}
