/*
 * Declines an SSL error on a browser tab. It dismisses the tab's error display. When a URL or
 * title is known, it hands this object to an OverrideUrlTask and queues that task on the executor.
 * It then cancels the platform SslErrorHandler.
 */
package app.engine.ssl;

import android.webkit.SslErrorHandler;

import app.tabs2.TabRepository;
import com.talvelor.browserq.engine.BrowserTab;
import com.talvelor.browserq.engine.EngineCallback;

import dispatch.OverrideUrlTask;

import java.util.concurrent.Executor;

public final class SslErrorResponse implements EngineCallback {
	public final SslErrorHandler sslErrorHandler;
	public final TabRepository callbackHolder;
	public final long tabId;
	public final String url;
	public final String title;
	public final Executor executor;
	public final BrowserTab webContentHandler;

	public SslErrorResponse(
			SslErrorHandler sslErrorHandler,
			TabRepository callbackHolder,
			long tabId,
			String url,
			String title,
			Executor executor,
			BrowserTab webContentHandler) {
		this.sslErrorHandler = sslErrorHandler;
		this.callbackHolder = callbackHolder;
		this.tabId = tabId;
		this.url = url;
		this.title = title;
		this.executor = executor;
		this.webContentHandler = webContentHandler;
	}

	public void cancelRequest() {
		webContentHandler.dismissError();
		// If both url and title are null, no task is queued, but the handler is still cancelled.
		if(url != null || title != null) {
			OverrideUrlTask overrideUrlTask = new OverrideUrlTask(5, this);
			executor.execute(overrideUrlTask);
		}
		sslErrorHandler.cancel();
	}
}
