/*
 * Queues one DownloadEnqueuer task on the shared I/O executor, built from a loader for the URL and
 * referer, the application context, the main-thread handler and the callback; request itself
 * returns at once.
 */
package app.download2;

import android.content.Context;

import java.util.function.Supplier;

import app.browser.viewmodel.BrowserViewModel;
import app.download.DownloadEnqueuer;
import app.download.DownloadItemLoader;
import executor.ThreadPools;

/**
 * Starts a download off the main thread: the header fetch, the file name and the enqueue run on
 * the I/O pool, and the outcome comes back on the main thread to the callback.
 */
public final class DownloadRequester {

    /** The download's outcome: the "downloading" snackbar, or the disabled-download-manager one. */
    public static final class RequesterCallback extends RequesterCallbackProvider {
        public RequesterCallback(Supplier<BrowserViewModel> viewModelProvider) {
            super(viewModelProvider);
        }
    }

    public static void request(Context context, String url, String referer, RequesterCallback callback) {
        // The application context is passed so the queued task does not keep the calling activity
        // alive while it runs.
        ThreadPools.IoPools.EXECUTOR.execute(new DownloadEnqueuer(
                new DownloadItemLoader(url, referer), context.getApplicationContext(),
                ThreadPools.MainHandlerHolder.handler, callback));
    }
}
