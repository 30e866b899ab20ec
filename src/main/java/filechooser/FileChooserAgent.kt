/*
 * Delivers the chosen URIs to the stored callback at most once, on the main thread, and then
 * clears the view model's file chooser request.
 */
package filechooser

import android.net.Uri
import android.webkit.ValueCallback
import com.talvelor.browserq.tabs.view.BrowserActivity
import executor.ThreadPools

/**
 * Hands the files picked for a page's file request back to it; a cancel hands back none.
 */
class FileChooserAgent(@JvmField val activity: BrowserActivity) {
    @JvmField
    var callback: ValueCallback<Array<Uri>>? = null

    fun onFilesChosen(files: Array<Uri>?) {
        val pending = callback ?: return
        // Cleared before the post, so a repeated call for the same request returns at the null
        // check instead of answering the page twice.
        callback = null
        ThreadPools.MainHandlerHolder.handler.post {
            pending.onReceiveValue(files)
            activity.mModelHolder.setFileChooserRequest(null)
        }
    }
}
