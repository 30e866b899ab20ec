package webview;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

/**
 * Injects the translate script once the WebView has drawn its current content: target is the
 * TranslateScript, argument the WebView. (Its other half, androidx.transition's cancel lambda,
 * stands out of the build in TranslateCallbackLibraryCopies.)
 */
public final class TranslateCallback implements WebViewCompat.VisualStateCallback {
    public final Object target;
    public final Object argument;

    @Override
    public void onComplete(long requestId) {
        ((TranslateScript) this.target).injectScript((WebView) argument);
    }

    public TranslateCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }
}
