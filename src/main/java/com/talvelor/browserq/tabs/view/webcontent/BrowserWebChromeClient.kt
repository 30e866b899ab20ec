/*
 * Forwards one tab's WebChromeClient callbacks without acting on them itself: progress and title
 * go to the tab's BrowserTab, received icons go to the shared FavIconTranslator, and full-screen
 * custom views and file-chooser requests go to the BrowserViewModel.
 */
package com.talvelor.browserq.tabs.view.webcontent

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.browser.viewmodel.BrowserViewModel
import app.browser.viewmodel.FileChooserRequest
import com.talvelor.browserq.engine.BrowserTab
import favicon.FavIconTranslator

/**
 * The engine's browser-side callbacks for one tab: progress, title, icon, file requests.
 */
class BrowserWebChromeClient(private val tab: BrowserTab, private val viewModel: BrowserViewModel) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        tab.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        tab.onReceivedTitle(title)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        // The icon is filed under the view's current URL, which WebView reports as null before any
        // page has loaded.
        FavIconTranslator.getInstance().onReceivedIcon(view.url, icon)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        viewModel.showCustomView(view, callback)
    }

    override fun onHideCustomView() {
        viewModel.hideCustomView()
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Returning true claims the chooser: WebView then waits for filePathCallback, which
        // travels inside FileChooserRequest, to be invoked, with null meaning cancelled.
        viewModel.setFileChooserRequest(FileChooserRequest(filePathCallback, fileChooserParams))
        return true
    }
}
