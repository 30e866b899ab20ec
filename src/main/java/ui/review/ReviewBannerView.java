/*
 * Answers every hook with nothing. onResume, onPause and hide are empty, and the interface
 * defaults cover attach, detach and offset. The activity is only kept as passed.
 */
package ui.review;

import com.talvelor.browserq.tabs.view.BrowserActivity;

/**
 * The review banner of a regular window. The review service here is the stand-in
 * (stubs/stubs/review/LocalReviewManager), which never offers a review prompt, so the banner stays
 * hidden.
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
