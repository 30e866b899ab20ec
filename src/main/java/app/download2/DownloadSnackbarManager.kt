/*
 * Receives download requests from the view model, clears them so each is acted on once, and hands
 * them to DownloadRequester. On Android 9 and below without storage permission it first shows the
 * permission sheet and asks through its helper, dropping the pending download on a denial.
 * dispatcher must be assigned before the first request.
 */
package app.download2

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.base.PermissionBottomSheet
import app.browser.viewmodel.BrowserViewModel
import app.toolbar.BottomBarAgent
import com.talvelor.browserq.tabs.view.BrowserActivity
import permission.PermissionCallback
import permission.PermissionHelper
import permission.PermissionResultCallback

/**
 * Starts the downloads a page or the long-press menu asks for. Up to Android 9 the storage
 * permission is asked for first, over the permission sheet; the outcome shows as a snackbar.
 */
class DownloadSnackbarManager(@JvmField val activity: BrowserActivity, @JvmField val bottomBar: BottomBarAgent) {
    lateinit var dispatcher: BrowserViewModel

    /** The permission sheet's helper (BrowserActivity hands it to the sheet when it attaches). */
    @JvmField
    var dialogPermissions: PermissionHelper? = PermissionHelper(PermissionCallback { permissions ->
        sheet()?.requestPermissions(permissions, 1)
    })

    /**
     * Null when no sheet carries SHEET_TAG, for example once it has been dismissed; callers use ?.
     * so a missing sheet is skipped.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag(SHEET_TAG) as PermissionBottomSheet?

    fun onDownloadRequested(request: Any?) {
        // Null and anything that is not a DownloadRequest end the call here.
        val download = request as? DownloadRequest ?: return
        // Taken once: a rebound observer does not start it again.
        dispatcher.downloads.value = null
        // pendingDownload holds the request while the permission is asked and is cleared again on
        // a denial.
        dispatcher.pendingDownload.value = download
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            val fragments = activity.supportFragmentManager
            PermissionBottomSheet().show(fragments, SHEET_TAG)
            // Runs the show transaction now, so sheet() can find the sheet by its tag when the
            // request reaches it.
            fragments.executePendingTransactions()
            dialogPermissions!!.requestPermissions(PermissionResultCallback { granted ->
                sheet()?.dismiss()
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE in granted) {
                    start(download)
                } else {
                    dispatcher.pendingDownload.value = null
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            start(download)
        }
    }

    private fun start(download: DownloadRequest) {
        // The supplier lambda reads dispatcher each time it is called, not when the callback is
        // built.
        DownloadRequester.request(activity, download.url, download.referer, DownloadRequester.RequesterCallback { dispatcher })
    }

    companion object {
        const val SHEET_TAG = "download_permission_sheet"
    }
}
