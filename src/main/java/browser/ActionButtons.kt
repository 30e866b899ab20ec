/*
 * Ties the bar buttons to actions and keeps them in step with the browser state. setUp has to run
 * first: it finds each view by id, wires its click to the view model, the activity or the tab
 * switcher, and keeps the views it needs later. bind then copies the tab count and the enabled
 * flags from each new BrowserState, and share() reads the state that was bound last. reset
 * dismisses whichever popup menus are set.
 */
package browser

import android.content.Intent
import android.view.View
import app.browser.viewmodel.BrowserState
import app.history.startTabSwitcher
import com.talvelor.browserq.R
import com.talvelor.browserq.menu.OverflowPopupWindow
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabs.view.omnibar.TabSwitcherButton
import com.talvelor.browserq.utils.TooltipUtils
import helpers.ActionTarget

/**
 * Back, forward, share, new tab and the tab count, in the bottom bar or the top bar (an id of -1
 * means the bar has no such button). The two popup menus are kept for relayout.
 */
class ActionButtons(
    @JvmField val activity: BrowserActivity,
    @JvmField val isPrivate: Boolean,
    @JvmField val target: ActionTarget,
    @JvmField val shareId: Int,
    @JvmField val newTabId: Int,
    @JvmField val tabSwitcherId: Int,
    @JvmField val backId: Int,
    @JvmField val forwardId: Int,
    @JvmField val bottom: Boolean,
) {
    @JvmField
    var newTabMenu: OverflowPopupWindow? = null
    @JvmField
    var tabSwitcherMenu: OverflowPopupWindow? = null

    private var share: View? = null
    private var back: View? = null
    private var forward: View? = null
    private var tabSwitcher: TabSwitcherButton? = null
    private var state: BrowserState? = null

    /**
     * An id of -1 is never looked up. The null it gives makes every later use of that button do
     * nothing, so both bars can share one setUp.
     */
    private fun find(id: Int): View? = if (id == -1) null else activity.findViewById(id)

    fun setUp() {
        share = find(shareId)?.also { button ->
            button.setOnClickListener { share() }
        }
        find(newTabId)?.let { button ->
            button.setOnClickListener {
                // Desktop mode for the new tab is read from the default_desktop_mode resource on
                // every click.
                target.viewModel.newTab(activity.resources.getBoolean(R.bool.default_desktop_mode))
            }
        }
        tabSwitcher = (find(tabSwitcherId) as TabSwitcherButton?)?.also { button ->
            button.incognito = isPrivate
            // Shows 0 until the first bind supplies the real count.
            button.setTabCount(0)
            button.setOnClickListener { startTabSwitcher(activity, isPrivate) }
        }
        back = find(backId)?.also { button -> button.setOnClickListener { target.activity.onBackPressed() } }
        forward = find(forwardId)?.also { button -> button.setOnClickListener { target.viewModel.goForward() } }
        // The new-tab view is looked up again because no field keeps it. The tab switcher gets no
        // tooltip here.
        for (view in listOfNotNull(share, back, forward, find(newTabId))) {
            TooltipUtils.setTooltipText(view, view.contentDescription)
        }
    }

    fun bind(state: BrowserState) {
        this.state = state
        tabSwitcher?.setTabCount(state.omnibar.tabCount)
        // A new-tab page has nothing to share, so the button is turned off there; share() checks
        // the same flag again when clicked.
        share?.isEnabled = !state.page.isNewTabPage
        back?.isEnabled = state.omnibar.canGoBack
        forward?.isEnabled = state.omnibar.canGoForward
    }

    /** Shares the current page's URL. */
    private fun share() {
        // A click before the first bind does nothing.
        val current = state ?: return
        if (current.page.isNewTabPage) {
            return
        }
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, current.omnibar.omnibarText.toString())
            .putExtra(Intent.EXTRA_SUBJECT, current.omnibar.title.toString())
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_via)))
    }

    fun reset() {
        newTabMenu?.dismiss()
        tabSwitcherMenu?.dismiss()
    }
}
