/*
 * Decides whether a pull is allowed and what it does. canChildScrollUp blocks the pull unless a
 * real page sits at its top. onRefresh reloads through the view model and arms a timeout that
 * stops the spinner. viewModel and swipeRefreshLayout must be set before either method runs.
 */
package swipe

import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.browser.viewmodel.BrowserState
import app.browser.viewmodel.BrowserViewModel
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabs.view.webcontent.WebContentController

/**
 * Pull to reload: pulling down at the top of a page reloads it; the spinner stops when loading
 * ends (bindViewModel).
 */
class SwipeToReloadAgent(
    @JvmField val activity: BrowserActivity,
    @JvmField val webContent: WebContentController,
) {
    lateinit var viewModel: BrowserViewModel
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Reads and writes swipeRefreshLayout, so it throws the same uninitialized-property error
     * until that is set.
     */
    var refreshLayout: SwipeRefreshLayout
        get() = swipeRefreshLayout
        set(value) { swipeRefreshLayout = value }

    @JvmField
    var boundState: BrowserState? = null

    /** Stops a spinner that no load ended (a page that never started). */
    @JvmField
    val hideTask = Runnable { refreshLayout.isRefreshing = false }

    fun onRefresh() {
        val state = boundState
        // With no bound page, or on the new-tab page, there is nothing to reload, so the spinner
        // stops at once.
        if (state == null || state.page.isNewTabPage) {
            refreshLayout.isRefreshing = false
            return
        }
        viewModel.reload()
        // Removing first keeps only one pending hide. For example, two pulls 3 s apart stop the
        // spinner at the latest 10 s after the second pull.
        refreshLayout.removeCallbacks(hideTask)
        refreshLayout.postDelayed(hideTask, 10_000)
    }

    /** True while the page can still scroll up, or there is no page to pull. */
    fun canChildScrollUp(): Boolean {
        val state = boundState ?: return true
        // Returning true makes the layout treat the content as scrollable, which blocks the pull.
        // New-tab and error pages therefore never start a refresh this way.
        if (state.page.isNewTabPage || state.page.error != null) {
            return true
        }
        val view: WebView = webContent.currentWebView() ?: return true
        // Either check reporting room above the current scroll position is enough to block the
        // pull.
        return view.canScrollVertically(-1) || view.scrollY > 0
    }
}
