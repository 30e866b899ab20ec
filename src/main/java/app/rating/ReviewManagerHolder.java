/*
 * Hands every caller the same LocalReviewManager, created when the class loads.
 */
package app.rating;

import review.ReviewManager;
import stubs.review.LocalReviewManager;

/** The process's review service. */
public final class ReviewManagerHolder {
    private static final ReviewManager INSTANCE = new LocalReviewManager();

    public static ReviewManager get() {
        return INSTANCE;
    }
}
