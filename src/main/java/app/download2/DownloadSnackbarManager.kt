package app.download2

import app.browser.viewmodel.BrowserViewModel
import app.toolbar.BottomBarAgent
import com.talvelor.browserq.tabs.view.BrowserActivity

/**
 * Downloads a page asks for (its own issue does the download itself); dialogPermissions are the
 * permissions the permission sheet asks for.
 */
class DownloadSnackbarManager(@JvmField val activity: BrowserActivity, @JvmField val bottomBar: BottomBarAgent) {
    lateinit var dispatcher: BrowserViewModel

    @JvmField
    var dialogPermissions: permission.PermissionHelper? = null

    fun onDownloadRequested(request: Any?) {
    }
}
