/*
 * When the button's stub inflates, the inflated view is stored on the presenter as overflowStub,
 * given the presenter's click listener, and its content description becomes its tooltip.
 */
package com.talvelor.browserq.tabs.view.omnibar

import android.view.View
import android.view.ViewStub
import com.talvelor.browserq.utils.TooltipUtils

/** Wires the open-tabs-panel button when its stub inflates. */
class StubInflateListener(private val presenter: OmnibarPresenter) : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub, inflated: View) {
        presenter.overflowStub = inflated
        inflated.setOnClickListener(presenter.clickListener)
        TooltipUtils.setTooltipText(inflated, inflated.contentDescription)
    }
}
