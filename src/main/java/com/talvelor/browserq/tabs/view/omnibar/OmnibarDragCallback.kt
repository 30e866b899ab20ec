/*
 * Because canGoBack returns false for any bar, the behaviour ignores drags that start on the bar.
 */
package com.talvelor.browserq.tabs.view.omnibar

import com.google.android.material.appbar.AppBarLayout

/** The bar moves with the page's scroll only, never by dragging the bar. */
class OmnibarDragCallback : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
}
