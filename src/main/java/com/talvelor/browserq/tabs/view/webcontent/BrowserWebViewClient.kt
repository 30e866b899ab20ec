/*
 * Adapts one tab's WebViewClient callbacks to its BrowserTab: page start and finish, load failures
 * and certificate errors, the last with an SslErrorResponse holding the pending handler. A
 * finished page also gets the print hook.
 */
package com.talvelor.browserq.tabs.view.webcontent

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.engine.ssl.SslErrorResponse
import com.talvelor.browserq.engine.BrowserTab
import executor.ThreadPools
import ui.search.BrowserSearchCallbacks

/**
 * The engine's page callbacks for one tab, handed to its BrowserTab.
 */
class BrowserWebViewClient(private val tab: BrowserTab) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        tab.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        tab.onPageFinished(url, view.title)
        // Once the page has drawn, its window.print goes to PrintBridge.
        val printHook = BrowserSearchCallbacks(view)
        // With visual-state callbacks the hook runs once the current page state has been drawn,
        // using request id 0; on WebViews lacking the feature it runs immediately with the same
        // id.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.VISUAL_STATE_CALLBACK)) {
            WebViewCompat.postVisualStateCallback(view, 0, printHook)
        } else {
            printHook.onComplete(0)
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Only the page itself failing shows the error page, not one of its resources.
        if (request.isForMainFrame) {
            // false marks a non-SSL error, and null means there is no pending decision for the
            // error page to cancel.
            tab.onError(request.url.toString(), error.description?.toString(), false, null)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        tab.onError(failingUrl, description, false, null)
    }

    /** The page waits on the error page; Back cancels the request and restores the old URL. */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // The tab's store, id, URL and title are captured at the moment of the error, and the
        // response is handed the I/O executor for its work.
        val response = SslErrorResponse(
            handler, tab.session.store, tab.tabId, tab.url, tab.title,
            ThreadPools.IoPools.EXECUTOR, tab
        )
        tab.onError(error.url, error.toString(), true, response)
    }
}
