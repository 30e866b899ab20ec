/*
 * Drives the narrow-screen bottom bar. The views are assigned after construction and bound marks
 * when they exist. Until then, bind only records the state and the keyboard listener changes
 * nothing, since reading the lateinit views earlier would throw. The latest BrowserState is kept
 * in boundState, so clicks and the overflow menu act on the page that is showing.
 */
package app.toolbar

import android.view.View
import android.widget.LinearLayout
import app.browser.viewmodel.BrowserState
import app.browser.viewmodel.BrowserViewModel
import app.findinpage.FindInPageController
import app.homepage.HomepageController
import app.zoom.ZoomControls
import browser.ActionButtons
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.engine.TabListSession
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabs.view.bottombar.BottomBarBehavior
import com.talvelor.browserq.tabs.view.bottombar.BottomBarSwipeGestureLayout
import ime.ImeTracker
import keyboardvisibility.KeyboardVisibilityObserver
import shortcuts.ShortcutAgent
import ui.review.ReviewBanner
import ui.search.SearchController

/**
 * The bottom bar on narrow screens: search, the action buttons and the overflow menu. It is
 * inflated once by the activity (bound), and hides while the keyboard is up.
 */
class BottomBarAgent(
    @JvmField val activity: BrowserActivity,
    @JvmField val isPrivate: Boolean,
    @JvmField val searchController: SearchController,
    @JvmField val homePage: HomepageController,
    @JvmField val reviewBanner: ReviewBanner,
    @JvmField val findInPage: FindInPageController,
    @JvmField val zoomControls: ZoomControls,
    @JvmField val shortcutAgent: ShortcutAgent,
    @JvmField val tabSession: TabListSession,
) {
    /**
     * Assigned after construction; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: BrowserViewModel
    lateinit var barView: View
    lateinit var actionButtons: ActionButtons
    lateinit var imeTracker: ImeTracker
    lateinit var bottomBarBehavior: BottomBarBehavior<LinearLayout>
    lateinit var bottomBarLayout: BottomBarSwipeGestureLayout

    /**
     * Every view access in this class checks this first.
     */
    @JvmField
    var bound = false

    /**
     * The latest state from bind; it stays null until the first bind, and a null state is read as
     * no page.
     */
    @JvmField
    var boundState: BrowserState? = null

    /**
     * One menu agent for the bar's whole life; its own lateinit viewModel and anchor must be set
     * before show runs.
     */
    @JvmField
    val overflowAgent = OverflowMenuAgent(activity, isPrivate, findInPage, zoomControls)

    /** The bar makes way for the keyboard. */
    @JvmField
    val visibilityListener = object : KeyboardVisibilityObserver.VisibilityListener {
        override fun onShown() {
            if (bound) bottomBarLayout.visibility = View.GONE
        }

        override fun onHidden() {
            // The bar reappears only while BrowserEngineHelper.useBottomBar still holds for the
            // current resources; otherwise it stays gone.
            if (bound && BrowserEngineHelper.useBottomBar(activity.resources)) bottomBarLayout.visibility = View.VISIBLE
        }
    }

    @JvmField
    val clickListener = View.OnClickListener { view ->
        when (view.id) {
            // Passes true only when a page is known and is not the new-tab page. A null state
            // makes the comparison null == false, which gives false.
            R.id.search_action -> searchController.startSearch(boundState?.page?.isNewTabPage == false)
            // The possibly null state goes to the menu, which then hides its page actions.
            R.id.overflow_action -> overflowAgent.show(boundState)
        }
    }

    /**
     * The new state is always recorded, but the buttons hear it only once bound.
     */
    fun bind(old: BrowserState?, new: BrowserState) {
        boundState = new
        if (bound) {
            actionButtons.bind(new)
        }
    }

    /** Snackbars sit above the bar while it shows. */
    fun snackbarAnchor(): View? =
        if (bound && bottomBarLayout.visibility == View.VISIBLE) bottomBarLayout else null
}
