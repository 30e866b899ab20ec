package app.webcontent

import android.app.Activity
import app.browser.viewmodel.BrowserViewModel
import app.toolbar.BottomBarAgent
import com.talvelor.browserq.menu.OverflowPopupWindow

/**
 * The page's long-press menu (its own issue fills it); popup is the menu while it shows.
 */
class ContextMenu(
    @JvmField val activity: Activity,
    @JvmField val incognito: Boolean,
    @JvmField val viewModel: BrowserViewModel,
    @JvmField val host: Activity,
    @JvmField val bottomBar: BottomBarAgent,
) {
    @JvmField
    var popupMenu: OverflowPopupWindow? = null

    val popup: OverflowPopupWindow? get() = popupMenu
}
