/*
 * Turns each BrowserState into the top bar's views, and turns taps on those views into view-model
 * or panel actions. bind() keeps the latest state in boundState, which the click listener reads
 * later, so taps act on the page last shown. The lateinit views and viewModel must be assigned
 * before the first bind or click, or access throws.
 */
package com.talvelor.browserq.tabs.view.omnibar

import android.content.Intent
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import app.browser.viewmodel.BrowserState
import app.browser.viewmodel.BrowserViewModel
import app.findinpage.FindInPageController
import app.tabs.drawer.TabsDrawer
import app.toolbar.OverflowMenuAgent
import app.zoom.ZoomControls
import browser.ActionButtons
import com.talvelor.browserq.R
import com.talvelor.browserq.clipboard.ClipboardCopier
import com.talvelor.browserq.menu.OverflowPopupWindow
import com.talvelor.browserq.utils.ContextUtils
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.utils.shouldUpdateText
import shortcuts.ShortcutAgent
import ui.search.SearchController

/**
 * The top bar: the page's title or URL, load progress, reload or stop, the security icon, and on
 * wide screens the action buttons and the overflow menu.
 */
class OmnibarPresenter(
    @JvmField val activity: BrowserActivity,
    @JvmField val searchController: SearchController,
    @JvmField val isPrivate: Boolean,
    @JvmField val tabsPanel: TabsDrawer,
    @JvmField val findInPage: FindInPageController,
    @JvmField val zoomControls: ZoomControls,
    @JvmField val shortcutAgent: ShortcutAgent,
    @JvmField val onBack: () -> Unit,
) {
    lateinit var viewModel: BrowserViewModel
    lateinit var appBar: com.google.android.material.appbar.AppBarLayout
    lateinit var tabs: View
    lateinit var title: TextView
    lateinit var progressBar: ProgressBar
    lateinit var reloadButton: View
    lateinit var stopButton: View
    lateinit var securityIcon: ImageView
    lateinit var startActions: View
    lateinit var endActions: View
    lateinit var openTabsPanelStub: ViewStub

    /**
     * Until this is true, onTabsPanelVisibilityChanged leaves the open-panel stub alone.
     */
    @JvmField
    var actionButtonsInflated = false
    @JvmField
    var actionButtons: ActionButtons? = null
    @JvmField
    var overflowStub: View? = null
    @JvmField
    var tabsPopup: PopupWindow? = null
    @JvmField
    var boundState: BrowserState? = null

    /** The omnibar's long-press menu (copy, share), made by ContextActions on first use. */
    @JvmField
    var overflowMenu: OverflowPopupWindow? = null

    /**
     * Built eagerly from the constructor arguments; the overflow action later passes it the
     * current bound state.
     */
    @JvmField
    val browserController = OverflowMenuAgent(activity, isPrivate, findInPage, zoomControls)

    @JvmField
    val clickListener = View.OnClickListener { view ->
        when (view.id) {
            // The argument is true only for a known page that is not the new-tab page. With no
            // bound state, null == false gives false, the same as on the new-tab page.
            R.id.toolbar_and_progress -> searchController.startSearch(boundState?.page?.isNewTabPage == false)
            R.id.reload -> viewModel.reload()
            R.id.stopLoading -> viewModel.stopLoading()
            R.id.omnibar_overflow_action -> browserController.show(boundState)
            R.id.omnibar_open_tabs_panel -> tabsPanel.setPanelVisibility(View.VISIBLE)
            // Both items first close the long-press menu, then act only when the bound page has a
            // non-empty URL.
            R.id.menu_copy_link_omnibar, R.id.menu_share_link_omnibar -> {
                overflowMenu?.dismiss()
                val url = boundState?.page?.url
                if (!url.isNullOrEmpty()) {
                    if (view.id == R.id.menu_copy_link_omnibar) {
                        ClipboardCopier.copyToClipboard(url, activity, activity.findViewById(android.R.id.content), isPrivate)
                    } else {
                        // The chooser asks for the target app each time instead of using a
                        // default.
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
                        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_via)))
                    }
                }
            }
        }
    }

    fun bind(old: BrowserState?, new: BrowserState) {
        boundState = new
        val omnibar = new.omnibar
        // A finished page shows its title; until then, and without one, its URL.
        val text: CharSequence = if (omnibar.title.isNotEmpty()) omnibar.title else omnibar.omnibarText
        if (title.shouldUpdateText(text)) {
            title.text = text
        }
        val loading = new.page.isLoading
        // INVISIBLE rather than GONE keeps the bar's space, so the row does not shift when loading
        // starts or stops.
        progressBar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        progressBar.progress = new.page.progress
        // Reload and stop take turns: during loading only stop shows, and afterwards only reload
        // shows. On a new-tab page that is not loading, neither shows.
        reloadButton.visibility = if (loading || new.page.isNewTabPage) View.GONE else View.VISIBLE
        stopButton.visibility = if (loading) View.VISIBLE else View.GONE
        securityIcon.visibility = if (new.page.isNewTabPage) View.GONE else View.VISIBLE
        if (omnibar.isGalneRen) {
            // A magic search shows the accent-tinted sparkle in place of the security icon.
            securityIcon.setImageResource(R.drawable.ic_ai_sparkles_24dp)
            securityIcon.contentDescription = activity.getString(R.string.magic_search)
            securityIcon.imageTintList =
                ColorStateList.valueOf(ContextUtils.resolveThemeValue(activity, R.attr.colorAccent, TypedValue()))
        } else {
            val secure = omnibar.omnibarText.startsWith("https://")
            securityIcon.setImageResource(if (secure) R.drawable.ic_lock_24 else R.drawable.ic_info_24)
            securityIcon.contentDescription = activity.getString(
                if (secure) R.string.secure_connection else R.string.not_secure_connection
            )
            // Clearing the tint undoes any accent tint left by an earlier magic-search bind.
            securityIcon.imageTintList = null
        }
        // Null until the action buttons are created, so binds before then skip them.
        actionButtons?.bind(new)
    }

    /** The open-panel button shows only while the panel is hidden. */
    fun onTabsPanelVisibilityChanged() {
        if (actionButtonsInflated) {
            // The panel counts as shown only if it is both inflated and visible.
            val panelShown = tabsPanel.inflated && tabsPanel.panel.visibility == View.VISIBLE
            // For example, a visible panel or an unavailable one hides the stub, and a hidden,
            // available panel shows it.
            openTabsPanelStub.visibility = if (panelShown || !tabsPanel.isAvailable) View.GONE else View.VISIBLE
        }
    }
}
