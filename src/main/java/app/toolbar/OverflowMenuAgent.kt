/*
 * Builds the overflow popup afresh on every show: it inflates the layout, wires each row through
 * the local item helper, and hides the page-action rows when no page is shown. Each row's action
 * captures the state passed to show, so a click acts on the page as it was when the menu opened.
 * viewModel and anchor are lateinit and must be assigned before the first show.
 */
package app.toolbar

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import app.browser.viewmodel.BrowserState
import app.browser.viewmodel.BrowserViewModel
import app.findinpage.FindInPageController
import app.history.startBrowserWithAction
import app.print.PrintHelper
import app.zoom.ZoomControls
import com.talvelor.browserq.R
import com.talvelor.browserq.menu.OverflowPopupWindow
import com.talvelor.browserq.tabs.view.BrowserActivity
import executor.ThreadPools
import helpers.Destinations
import helpers.DownloadsOpener
import settings.SettingsLauncher

/**
 * The overflow menu: the destinations and page actions of the keyboard shortcut groups, each
 * doing what its shortcut does. Page actions are left out on the new-tab page.
 */
class OverflowMenuAgent(
    @JvmField val activity: BrowserActivity,
    @JvmField val isPrivate: Boolean,
    @JvmField val findInPage: FindInPageController,
    @JvmField val zoomControls: ZoomControls,
) {
    lateinit var viewModel: BrowserViewModel
    lateinit var anchor: View

    /**
     * The last popup shown. The next show dismisses it first, so this agent never leaves two menus
     * open.
     */
    @JvmField
    var menu: OverflowPopupWindow? = null

    fun show(state: BrowserState?) {
        menu?.dismiss()
        val content = LayoutInflater.from(activity).inflate(R.layout.overflow_menu, null)
        val popup = OverflowPopupWindow(content, anchor, activity)
        // A null state counts as off-page, so show(null) hides every page action.
        val onPage = state != null && !state.page.isNewTabPage
        // The popup is dismissed before the action runs, so the menu is closed even if the action
        // throws.
        fun item(id: Int, pageAction: Boolean, action: () -> Unit) {
            val view = content.findViewById<View>(id)
            view.visibility = if (pageAction && !onPage) View.GONE else View.VISIBLE
            view.setOnClickListener {
                popup.dismiss()
                action()
            }
        }
        // The desktop flag for new tabs comes from a resource default, not from the current page's
        // setting.
        val desktop = activity.resources.getBoolean(R.bool.default_desktop_mode)
        item(R.id.menu_new_tab, false) { viewModel.newTab(desktop) }
        item(R.id.menu_new_incognito_tab, false) {
            startBrowserWithAction(activity, true, "talvelor.browserq.intent.action.NEW_TAB")
        }
        item(R.id.menu_bookmarks, false) {
            Destinations.openBookmarks(activity, isPrivate, null, activity.getString(R.string.bookmarks))
        }
        item(R.id.menu_history, false) { Destinations.openHistory(activity, isPrivate) }
        item(R.id.menu_downloads, false) { DownloadsOpener.open(activity, viewModel) }
        // In private mode Settings is hidden, and because item is not called for it, it also gets
        // no click handler.
        content.findViewById<View>(R.id.menu_settings).visibility = if (isPrivate) View.GONE else View.VISIBLE
        if (!isPrivate) {
            item(R.id.menu_settings, false) { SettingsLauncher.open(activity, 0) }
        }
        // A bookmarked page's item opens its bookmark in the editor instead.
        if (state?.omnibar?.bookmark != null) {
            // Only the label changes here; the click below chooses between adding and editing by
            // reading the same state again.
            content.findViewById<TextView>(R.id.menu_add_bookmark).setText(R.string.edit_bookmark)
        }
        item(R.id.menu_add_bookmark, true) {
            val bookmark = state?.omnibar?.bookmark
            if (bookmark == null) {
                // Adding runs on the IO executor, off the main thread.
                ThreadPools.IoPools.EXECUTOR.execute { viewModel.addBookmarkForCurrentTab() }
            } else if (!bookmark.isPending) {
                Destinations.editBookmark(activity, bookmark.id)
            }
        }
        item(R.id.menu_find_in_page, true) { findInPage.show() }
        item(R.id.menu_print, true) {
            // state cannot be null here: print is a page action, and page actions are hidden
            // whenever state is null. The omnibar text becomes the print job's name.
            val name = state!!.omnibar.omnibarText.toString()
            // With no current web view there is no adapter, and nothing is printed.
            val adapter = activity.webContentAgent.currentWebView()?.createPrintDocumentAdapter(name)
            if (adapter != null) {
                PrintHelper.printDocument(adapter, activity, name)
            }
        }
        item(R.id.menu_zoom, true) { zoomControls.show() }
        item(R.id.menu_add_to_home_screen, true) { activity.shortcutAgent.addToHomeScreen() }
        // The checkbox shows the flag as it was at open time, and a click asks for the opposite: a
        // checked box sends setDesktopSite(false).
        val desktopSite = state?.omnibar?.desktopSiteRequested == true
        content.findViewById<CheckedTextView>(R.id.menu_desktop_site).isChecked = desktopSite
        item(R.id.menu_desktop_site, true) { viewModel.setDesktopSite(!desktopSite) }
        menu = popup
        popup.showAtAnchor()
    }
}
