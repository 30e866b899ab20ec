/*
 * Runs a follow-up chosen by kind, and only kind 2 is handled. payload must be a
 * DownloadRequester.RequesterCallback. Its provider is asked for the view model when the task
 * runs, not when the task is built.
 */
package app.tasks;

import android.view.View;

import com.talvelor.browserq.R;
import com.talvelor.browserq.tabs.view.BrowserActivity;

import app.browser.viewmodel.BrowserViewModel;
import app.download2.DownloadRequester;
import helpers.DownloadsOpener;
import snackbar.MessageRequest;

/**
 * kind 2: a download was handed to the download manager. The pending download is cleared and a
 * snackbar offers to open the downloads.
 */
public final class OverrideUrlTask implements Runnable {
    public final int kind;
    public final Object payload;

    public OverrideUrlTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Any other kind throws before payload is cast.
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        BrowserViewModel viewModel = ((DownloadRequester.RequesterCallback) payload).viewModelProvider.get();
        viewModel.pendingDownload.setValue(null);
        // The message's action finds the activity through the clicked view's context, so that view
        // must belong to a BrowserActivity or the cast throws.
        viewModel.showMessage(new MessageRequest(R.string.download_started,
                new MessageRequest.MessageAction(R.string.open_downloads,
                        (View view) -> DownloadsOpener.open((BrowserActivity) view.getContext(), viewModel))));
    }
}
