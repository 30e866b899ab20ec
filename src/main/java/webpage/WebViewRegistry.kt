/*
 * One shared instance holds a replaceable lookup function, and find delegates to it.
 */
package webpage

import android.webkit.WebView

/**
 * Finds the WebView that shows a tab. The browser activity sets the provider while it is alive;
 * with no provider a tab has no view.
 */
class WebViewRegistry {
    @JvmField
    var webViewProvider: ((Long) -> WebView?)? = null

    /**
     * Returns null both when no provider is set and when the provider finds no view for the id.
     */
    fun find(tabId: Long): WebView? = webViewProvider?.invoke(tabId)

    companion object {
        @JvmField
        val instance = WebViewRegistry()
    }
}
