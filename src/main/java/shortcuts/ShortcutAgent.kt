/*
 * Builds a pinned launcher shortcut from the view model's current page and asks the
 * ShortcutManager to pin it. addToHomeScreen returns false on a new tab page, below Android O, or
 * when the launcher cannot pin; otherwise it returns the result of the pin request. viewModel is
 * lateinit and must be set before the call.
 */
package shortcuts

import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import app.browser.viewmodel.BrowserViewModel
import com.talvelor.browserq.R
import com.talvelor.browserq.tabs.view.BrowserActivity
import compat.ShortcutBuilders
import compat.ShortcutOptions
import compat.ShortcutPinning
import compat.ShortcutSurfaces

/** Adds the page to the home screen: a pinned shortcut that opens its URL in the browser. */
class ShortcutAgent(@JvmField val activity: BrowserActivity) {
    lateinit var viewModel: BrowserViewModel

    /** Asks the launcher to pin a shortcut for the current page; false when it cannot. */
    fun addToHomeScreen(): Boolean {
        val page = viewModel.getState().page
        // Pinning through ShortcutManager exists only from API 26 (O).
        if (page.isNewTabPage || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }
        val manager = activity.getSystemService(ShortcutManager::class.java)
        if (manager == null || !manager.isRequestPinShortcutSupported) {
            return false
        }
        // setClass sends the VIEW intent to this browser activity rather than to any app that
        // handles the URL. The label below falls back to the URL when the page has no title.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(page.url)).setClass(activity, BrowserActivity::class.java)
        // The URL is the id, so adding the same page again replaces its shortcut.
        val builder = ShortcutBuilders.createShortcutBuilder(activity, page.url)
            .setShortLabel(page.title.ifEmpty { page.url })
            .setIntent(intent)
            .setIcon(Icon.createWithResource(activity, R.drawable.ic_fav_icon_default_black_24dp))
        ShortcutOptions.setRankZero(builder)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ShortcutSurfaces.excludeFromSurfaces(builder)
        }
        // Returns what the pin request reports; the launcher may still ask the user to confirm.
        return ShortcutPinning.requestPinShortcut(manager, builder.build())
    }
}
