/*
 * Turns a supplied DownloadItem into a request to the system DownloadManager, and reports back
 * through a callback posted to the given Handler. run() first asks the supplier for the item, then
 * checks whether the system downloads provider package is disabled. If it is, it posts a
 * DispatchRunnable and enqueues nothing. Otherwise it builds and enqueues the request and then
 * posts an OverrideUrlTask. Either way the callback runs on the handler's thread, not the one
 * calling run().
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.CookieManager;

import app.download2.DownloadRequester;
import app.galneren.DispatchRunnable;
import java.util.function.Supplier;
import app.tasks.OverrideUrlTask;

public final class DownloadEnqueuer implements Runnable {
    public final Supplier<DownloadItem> itemSource;
    public final Context context;
    public final Handler handler;
    public final DownloadRequester.RequesterCallback callback;

    public DownloadEnqueuer(Supplier<DownloadItem> itemSource, Context context, Handler handler, DownloadRequester.RequesterCallback callback) {
        this.itemSource = itemSource;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The supplier is invoked before the provider check, so the item is obtained even when
        // nothing will be enqueued.
        DownloadItem item = this.itemSource.get();
        Context context = this.context;

        // The system download provider may be disabled by the user
        boolean disabled;
        // The three disabled states count as unavailable. The default case covers
        // COMPONENT_ENABLED_STATE_DEFAULT and COMPONENT_ENABLED_STATE_ENABLED, which both leave
        // the provider usable.
        switch (context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads")) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                disabled = true;
                break;
            default:
                disabled = false;
                break;
        }

        Handler handler = this.handler;
        DownloadRequester.RequesterCallback callback = this.callback;

        if (disabled) {
            handler.post(new DispatchRunnable(2, callback));
        } else {
            String url = item.url;
            String fileName = item.fileName;

            // The cookie comes from the WebView CookieManager for the same URL, so the download
            // carries the page's session. The item's fileName serves as both the file name in the
            // public Downloads directory and the notification title.
            DownloadManager.Request request = new DownloadManager
                    .Request(Uri.parse(url))
                    .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(item.url))
                    .addRequestHeader("User-Agent", item.userAgent)
                    .addRequestHeader("Referer", item.referer)
                    .setMimeType(item.mimeType)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setTitle(fileName);

            // This asks for the finished file to be indexed by the media scanner.
            request.allowScanningByMediaScanner();
            //noinspection ConstantConditions
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

            // This is posted only after enqueue returns, so an exception from enqueue means the
            // callback never receives it.
            handler.post(new OverrideUrlTask(2, callback));
        }
    }
}
