/*
 * Fires the system downloads intent and turns a missing handler into false instead of a crash.
 */
package helpers;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.talvelor.browserq.tabs.view.BrowserActivity;

import app.browser.viewmodel.BrowserViewModel;

/**
 * Opens the system's downloads screen; false when no app shows it.
 */
public final class DownloadsOpener {
    public static boolean open(BrowserActivity activity, BrowserViewModel viewModel) {
        try {
            activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            return true;
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is the only failure caught; any other exception still
            // propagates to the caller.
            return false;
        }
    }
}
