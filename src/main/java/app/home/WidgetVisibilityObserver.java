/*
 * Maps each HomepageState to the visibility of the privacy card's stub. Making a ViewStub visible
 * inflates it the first time, and a null state hides the card.
 */
package app.home;

import android.view.View;

import androidx.lifecycle.Observer;

import app.homepage.HomepageState;

/** Shows the privacy card while the homepage setting for it is on. */
public final class WidgetVisibilityObserver implements Observer<HomepageState> {
    public final PrivacyWidgetController controller;

    public WidgetVisibilityObserver(PrivacyWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(HomepageState state) {
        boolean show = state != null && state.privacyReportEnabled;
        // controller.stub has to be assigned before the first value arrives.
        controller.stub.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
