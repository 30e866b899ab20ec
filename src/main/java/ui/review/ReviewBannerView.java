package ui.review;

import com.talvelor.browserq.tabs.view.BrowserActivity;

/**
 * The review banner of a regular window. It asks for nothing until the review service is joined
 * (its own issue), so it stays hidden.
 */
public final class ReviewBannerView implements ReviewBanner {
    public final BrowserActivity activity;

    public ReviewBannerView(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void hide() {
    }
}
