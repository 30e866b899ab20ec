package app.print;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import executor.ThreadPools;
import com.talvelor.browserq.tabs.view.webcontent.BrowserQWebView;
import com.talvelor.browserq.utils.IntBox;

import runnables.DispatchRunnable;

public final class PrintBridge {
	@NonNull
	public final BrowserQWebView webView;
	@Nullable
	public String pendingUrl;
	/**
	 * PrintDialogDismissListener clears this when the dialog goes away.
	 */
	public boolean isDialogShowing;
	public boolean isPrintConfirmed;
	@Nullable
	public IntBox printSettings;

	public PrintBridge(@NonNull BrowserQWebView webView) {
		this.webView = webView;
		pendingUrl = null;
		isDialogShowing = false;
		isPrintConfirmed = false;
	}

	/**
	 * WebView calls JavaScript interface methods off the main thread, so the work is posted to the
	 * main handler as a DispatchRunnable.
	 */
	@JavascriptInterface
	public void onPrint() {
		ThreadPools.MainHandlerHolder.handler.post(new DispatchRunnable(1, this));
	}
}
