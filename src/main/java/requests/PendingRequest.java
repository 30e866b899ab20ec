/*
 * A single call ends the wait; the implementer decides what canceling does.
 */
package requests;

/**
 * A decision the error page waits for (an SSL error, say); Back cancels it.
 */
public interface PendingRequest {
    void cancelRequest();
}
