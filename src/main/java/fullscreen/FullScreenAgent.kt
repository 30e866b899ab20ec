package fullscreen

import android.view.View
import app.browser.viewmodel.BrowserViewModel
import pip.PipSettings
import shortcuts.ShortcutOptions

/**
 * A page's full-screen view (a video). fullScreenView is null while none shows; pipEnabled (from
 * PipSettings) follows it.
 */
class FullScreenAgent : PipSettings(), ShortcutOptions {
    lateinit var viewModel: BrowserViewModel
    lateinit var root: View

    @JvmField
    var fullScreenView: View? = null

    /** Registered on the view model while the activity lives. */
    @JvmField
    val listener: Any = this
}
