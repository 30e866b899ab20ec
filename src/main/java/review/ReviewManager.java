/*
 * A single call asks for one prompt; reason is the caller's kind code, passed on unchanged.
 */
package review;

/**
 * Asks the store's review service for a review prompt (a stand-in in stubs/ here).
 */
public interface ReviewManager {
    void requestReview(int reason);
}
