/*
 * Declares one operation, inject, which a translator applies to a WebView.
 */
package webview;

import android.webkit.WebView;

/** Translates the page shown in a WebView. */
public interface TranslatorInterface {
    void inject(WebView webView);
}
