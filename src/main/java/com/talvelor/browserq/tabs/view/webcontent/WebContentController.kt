/*
 * Keeps one WebView per tab in webViews, created lazily the first time updateViewModel shows that
 * tab, and swaps views in a single container so that only the shown tab's view is attached to it.
 * updateViewModel turns each BrowserState into the visibility of the new-tab stub, the container
 * and the error stub, filling the error page from page.error. onTabsChanged destroys the views of
 * tabs that are no longer listed.
 */
package com.talvelor.browserq.tabs.view.webcontent

import android.annotation.SuppressLint
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import android.widget.TextView
import app.browser.viewmodel.BrowserState
import app.browser.viewmodel.BrowserViewModel
import app.findinpage.FindInPageController
import app.tab.Tab
import app.download2.DownloadRequest
import app.print.PrintBridge
import app.webcontent.ContextMenu
import app.webcontent.LongPressHandler
import app.zoom.ZoomControls
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.TabListSession
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.utils.UrlUtils
import com.talvelor.browserq.engine.WebUtils
import webview.JsErrorBridge
import ui.review.ReviewBanner
import ui.search.SearchController

/**
 * The page area: one WebView per tab (made when the tab is first shown), the new-tab page and the
 * error page, switched by each bound state.
 */
class WebContentController(
    @JvmField val activity: BrowserActivity,
    @JvmField val isPrivate: Boolean,
    @JvmField val searchController: SearchController,
    @JvmField val findInPage: FindInPageController,
    @JvmField val zoomControls: ZoomControls,
    @JvmField val reviewBanner: ReviewBanner,
    @JvmField val newTabStubId: Int,
    @JvmField val finish: () -> Unit,
) {
    /**
     * All six must be assigned before updateViewModel or onTabsChanged runs; createWebView also
     * reads viewModel and longPressHandler, and reading any unassigned one throws.
     */
    lateinit var viewModel: BrowserViewModel
    lateinit var newTabStub: ViewStub
    lateinit var errorStub: ViewStub
    lateinit var mWebContentContainer: ViewGroup
    lateinit var contextMenu: ContextMenu
    lateinit var longPressHandler: LongPressHandler

    /**
     * Views by tab id; a view stays here while its tab is hidden and is destroyed only when
     * onTabsChanged finds its tab closed.
     */
    @JvmField
    val webViews = LongSparseArray<WebView>()

    @JvmField
    var errorViewHolder: ErrorViewHolder? = null

    /** The tab whose view is in the container; -1 for none. */
    @JvmField
    var shownTabId = -1L

    /**
     * updateViewModel relies on this having built errorViewHolder when the error stub first
     * inflates.
     */
    @JvmField
    val pageListener = ViewStub.OnInflateListener { _, view -> errorViewHolder = ErrorViewHolder(view) }

    /** The error page's views; pendingRequest is the decision Back cancels. */
    class ErrorViewHolder(@JvmField val root: View) {
        @JvmField val title: TextView = root.findViewById(R.id.error_title)
        @JvmField val url: TextView = root.findViewById(R.id.error_url)
        @JvmField val description: TextView = root.findViewById(R.id.error_description)
        @JvmField val retry: View = root.findViewById(R.id.error_retry)
        @JvmField val detailsView: View? = root.findViewById(R.id.error_details)
        @JvmField val back: View = root.findViewById(R.id.error_back)
        @JvmField var pendingRequest: Any? = null
    }

    /** Views of closed tabs are destroyed. */
    fun onTabsChanged(tabs: List<Tab>) {
        val open = tabs.map { it.id }.toHashSet()
        // Walking from the end means removing entry i leaves the indices still to visit unchanged.
        for (i in webViews.size() - 1 downTo 0) {
            val id = webViews.keyAt(i)
            if (id !in open) {
                val view = webViews.valueAt(i)
                mWebContentContainer.removeView(view)
                view.destroy()
                webViews.removeAt(i)
                // With the shown tab gone, -1 makes currentWebView return null, so the next show
                // adds a view without removing one.
                if (shownTabId == id) {
                    shownTabId = -1L
                }
            }
        }
    }

    fun currentWebView(): WebView? = if (shownTabId == -1L) null else webViews.get(shownTabId)

    fun updateViewModel(state: BrowserState) {
        val page = state.page
        // A tab id of -1 means no tab. For it and for the new-tab page only the new-tab stub
        // shows, and the last tab view stays in the hidden container.
        if (page.tabId == -1L || page.isNewTabPage) {
            mWebContentContainer.visibility = View.GONE
            newTabStub.visibility = View.VISIBLE
        } else {
            newTabStub.visibility = View.GONE
            mWebContentContainer.visibility = View.VISIBLE
            show(page.tabId, page.url)
        }
        val error = page.error
        // The error page never covers the new-tab page, even if the state carries an error.
        if (error != null && !page.isNewTabPage) {
            errorStub.visibility = View.VISIBLE
            // Making a ViewStub visible inflates it on first use, which is when errorViewHolder
            // gets built.
            val holder = errorViewHolder!!
            holder.title.setText(if (error.ssl) R.string.error_page_ssl_title else R.string.error_page_title)
            holder.url.text = error.url
            holder.description.text = error.description
            holder.pendingRequest = error.pendingRequest
            // Details show only when the error carries a pending request.
            holder.detailsView?.visibility = if (error.pendingRequest != null) View.VISIBLE else View.GONE
            holder.retry.setOnClickListener { viewModel.reload() }
            holder.back.setOnClickListener { activity.onBackPressed() }
        } else if (errorViewHolder != null) {
            errorStub.visibility = View.GONE
            errorViewHolder!!.pendingRequest = null
        }
    }

    /** Puts the tab's view in the container, making it (and loading its URL) the first time. */
    private fun show(tabId: Long, url: String) {
        // Showing the shown tab again changes nothing.
        if (shownTabId == tabId) {
            return
        }
        currentWebView()?.let { mWebContentContainer.removeView(it) }
        var view = webViews.get(tabId)
        val created = view == null
        if (view == null) {
            view = createWebView(tabId)
            webViews.put(tabId, view)
        }
        shownTabId = tabId
        mWebContentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only a newly made view loads its URL, and only a real page. For example, tab 7 first
        // shown at a web URL loads it; switching to tab 9 and back to 7 reuses the view without
        // reloading; an empty or new-tab URL loads nothing.
        if (created && url.isNotEmpty() && url != TabListSession.NEW_TAB_URL && !UrlUtils.isGalneRenUrl(url)) {
            view.loadUrl(url)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(tabId: Long): WebView {
        val tab = viewModel.tabSession.getTab(tabId)
        val view = BrowserQWebView(activity)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = BrowserWebViewClient(tab)
        view.webChromeClient = BrowserWebChromeClient(tab, viewModel)
        // The translate script reports a failed load under this name.
        view.addJavascriptInterface(JsErrorBridge(tab, tabId), "TranslateJavascriptBridge")
        // A tab that asks for desktop sites loads its first page with the desktop user agent.
        if (viewModel.tabsLive.value?.firstOrNull { it.id == tabId }?.desktopSite == true) {
            WebUtils.applyDesktopUserAgent(view.settings)
        }
        // The page's window.print() reaches the bridge under the name the injected script uses.
        view.addJavascriptInterface(PrintBridge(view), "PJSB")
        // A download records the link and the page's URL at that moment.
        view.setDownloadListener { url, _, _, _, _ -> viewModel.downloads.value = DownloadRequest(url, view.url) }
        view.setOnTouchListener(longPressHandler)
        view.setOnLongClickListener { longPressHandler.onLongPress(it as WebView) }
        return view
    }
}
