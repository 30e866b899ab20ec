// Stand-in for the app store's in-app review service, which cannot be reached here: it is asked
// for a review prompt and shows none.
package stubs.review;

import review.ReviewManager;

public final class LocalReviewManager implements ReviewManager {
    public int requests;

    @Override
    public void requestReview(int reason) {
        requests++;
    }
}
