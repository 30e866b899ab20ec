/*
 * Immutable data classes describing one frame of the browser screen. BrowserViewModel assembles a
 * BrowserState from them and publishes it only when it differs from the last one. Being data
 * classes, they compare by value, and that comparison is what lets unchanged states be skipped.
 */
package app.browser.viewmodel

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.talvelor.browserq.tabs.view.omnibar.OmnibarViewModel
import requests.PendingRequest
import snackbar.SnackbarState

/**
 * Everything the browser screen shows, for the current tab. A new state is published on every
 * change; equal states are not bound twice.
 */
data class BrowserState(
    @JvmField val page: PageState,
    @JvmField val omnibar: OmnibarViewModel,
    @JvmField val findResults: FindResults?,
    @JvmField val snackbarState: SnackbarState,
    @JvmField val fileChooserRequest: FileChooserRequest?,
    @JvmField val status: Status,
    @JvmField val query: QueryState,
)

/** The current tab's page; tabId is -1 with no tab. */
data class PageState(
    @JvmField val tabId: Long,
    @JvmField val url: String,
    @JvmField val title: String,
    @JvmField val isNewTabPage: Boolean,
    @JvmField val isLoading: Boolean,
    @JvmField val progress: Int,
    @JvmField val error: PageErrorState?,
)

/** A failed load; pendingRequest is the open decision (SSL) Back cancels. */
data class PageErrorState(
    @JvmField val url: String?,
    @JvmField val description: String?,
    @JvmField val ssl: Boolean,
    @JvmField val pendingRequest: PendingRequest?,
)

/** Find-in-page matches: the active one (0-based) of count. */
data class FindResults(@JvmField val activeMatch: Int, @JvmField val count: Int)

/** Whether the search overlay is in use. */
data class Status(@JvmField val active: Boolean)

/** The text the search overlay starts with. */
data class QueryState(@JvmField val text: CharSequence)

/** A page's file request; handled is set once the picker is opened for it. */
class FileChooserRequest(
    @JvmField val callback: ValueCallback<Array<Uri>>,
    @JvmField val params: WebChromeClient.FileChooserParams,
) {
    /**
     * FileChooserRequest is a plain class, so BrowserState equality compares it by identity.
     * Setting handled therefore never makes two states differ.
     */
    @JvmField
    var handled = false
}
