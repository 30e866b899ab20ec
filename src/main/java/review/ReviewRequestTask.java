/*
 * Defers one review request to whatever runs the task; run passes kind on unchanged as the reason.
 */
package review;

/** Asks the review service once, for reason kind (1: a link from this app opened). */
public final class ReviewRequestTask implements Runnable {
    public final ReviewManager manager;
    public final int kind;

    public ReviewRequestTask(ReviewManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        manager.requestReview(kind);
    }
}
