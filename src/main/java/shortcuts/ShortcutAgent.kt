package shortcuts

import app.browser.viewmodel.BrowserViewModel
import com.talvelor.browserq.tabs.view.BrowserActivity

/** Adds the page to the home screen (its own issue); holds the window's view model. */
class ShortcutAgent(@JvmField val activity: BrowserActivity) {
    lateinit var viewModel: BrowserViewModel
}
