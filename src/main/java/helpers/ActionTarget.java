/*
 * A mutable pair of public fields, filled by whoever sets up the action buttons; both start as
 * null.
 */
package helpers;

import com.talvelor.browserq.tabs.view.BrowserActivity;

import app.browser.viewmodel.BrowserViewModel;

/**
 * What the action buttons act on: the window and its view model.
 */
public final class ActionTarget {
    public BrowserViewModel viewModel;
    public BrowserActivity activity;
}
