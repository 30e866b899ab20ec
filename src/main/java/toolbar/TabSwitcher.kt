/*
 * Passes the direction flag unchanged to the session's switchTab. The session does the selecting,
 * and the layout is only held.
 */
package toolbar

import com.talvelor.browserq.engine.TabListSession
import com.talvelor.browserq.tabs.view.bottombar.BottomBarSwipeGestureLayout

/** Selects the next or previous tab of the session. */
class TabSwitcher(
    @JvmField val tabSession: TabListSession,
    @JvmField val layout: BottomBarSwipeGestureLayout,
) {
    fun switchTab(next: Boolean) {
        tabSession.switchTab(next)
    }
}
