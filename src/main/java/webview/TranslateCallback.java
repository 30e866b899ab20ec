package webview;

import android.webkit.WebView;

import androidx.fragment.app.l_2;

import os.Cancellation;

import work.CancellableTask;

/**
 * Holds one of two pairs: a() needs a TranslateScript and a WebView, onCancel() a CancellableTask
 * and an l_2; other pairs fail the casts.
 */
public final class TranslateCallback implements u1.c_2.a_2, Cancellation.CancelListener {
    public final Object target;
    public final Object argument;

    @Override
    public void a() {
        ((TranslateScript) this.target).injectScript((WebView) argument);
    }

    @Override
    public void onCancel() {
        CancellableTask cancellable = (CancellableTask) target;
        l_2 runnable = (l_2) argument;
        cancellable.cancel();
        runnable.run();
    }

    public TranslateCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }
}
