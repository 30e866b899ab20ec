/*
 * Forwards a bottom-bar swipe's direction flag unchanged to tabSwitcher.switchTab, which hands it
 * on to the tab session.
 */
package toolbar

import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabs.view.bottombar.BottomBarSwipeGestureLayout

/** A swipe across the bottom bar switches tab. */
class TabSwipeHandler(
    @JvmField val activity: BrowserActivity,
    @JvmField val layout: BottomBarSwipeGestureLayout,
    @JvmField val tabSwitcher: TabSwitcher,
) {
    fun onSwipe(next: Boolean) {
        tabSwitcher.switchTab(next)
    }
}
