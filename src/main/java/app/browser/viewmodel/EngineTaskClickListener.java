/*
 * When its view is clicked, selects the fixed tab id in the view model's tab session; the clicked
 * view itself is never read.
 */
package app.browser.viewmodel;

import android.view.View;

/** The "Show tab" action of the "Opened in new tab" snackbar: selects that tab. */
public final class EngineTaskClickListener implements View.OnClickListener {
    public final BrowserViewModel viewModel;
    public final long tabId;

    public EngineTaskClickListener(BrowserViewModel viewModel, long tabId) {
        this.viewModel = viewModel;
        this.tabId = tabId;
    }

    @Override
    public void onClick(View view) {
        viewModel.tabSession.selectTab(tabId);
    }
}
