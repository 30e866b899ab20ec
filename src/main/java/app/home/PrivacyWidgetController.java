/*
 * Holds the privacy card's state: the activity, the model, the root view, the stub the card
 * inflates from, and the inflated card, which inflateListener records when the stub inflates.
 */
package app.home;

import android.view.View;
import android.view.ViewStub;

import com.talvelor.browserq.tabs.view.BrowserActivity;

import app.browser.viewmodel.BrowserViewModel;

/**
 * The privacy card on the new-tab page, shown while its homepage setting is on.
 */
public final class PrivacyWidgetController {
    public final BrowserActivity activity;
    public BrowserViewModel viewModel;
    public View root;
    public ViewStub stub;
    public View widget;
    public final ViewStub.OnInflateListener inflateListener = (stub, inflated) -> widget = inflated;

    public PrivacyWidgetController(BrowserActivity activity) {
        this.activity = activity;
    }
}
