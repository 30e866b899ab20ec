/*
 * Lets page JavaScript report a failed script load with the page URL. Interface methods run on a
 * WebView background thread, so the report is posted as an EngineTask to the main thread.
 */
package webview;

import android.webkit.JavascriptInterface;

import com.talvelor.browserq.engine.BrowserTab;
import com.talvelor.browserq.engine.EngineTask;

import executor.ThreadPools;

public final class JsErrorBridge {
    public final BrowserTab createdAt;
    public final long tab;

    public JsErrorBridge(BrowserTab createdAt, long tab) {
        this.createdAt = createdAt;
        this.tab = tab;
    }

    @JavascriptInterface
    public void onError(final String url) {
        ThreadPools.MainHandlerHolder.handler.post(new EngineTask(this, 2, url));
    }
}
