/*
 * Restores a tab's stored URL and title from an SslErrorResponse, passing each to its
 * callbackHolder with the response's tab id.
 */
package dispatch;

import app.engine.ssl.SslErrorResponse;

/**
 * kind 5: after an SSL error is cancelled, the tab's stored URL and title go back to the page
 * before it. Runs on the I/O executor.
 */
public final class OverrideUrlTask implements Runnable {
    public final int kind;
    public final Object target;

    public OverrideUrlTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Only kind 5 is handled, and target must be an SslErrorResponse.
        if (kind != 5) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        SslErrorResponse response = (SslErrorResponse) target;
        // Each field is checked on its own, so a null URL still lets the title be restored, and
        // the other way round.
        if (response.url != null) {
            response.callbackHolder.updateUrl(response.tabId, response.url);
        }
        if (response.title != null) {
            response.callbackHolder.updateTitle(response.tabId, response.title);
        }
    }
}
