package webview;

import android.content.IntentFilter;
import android.os.Trace;

import app.AppContext;

/**
 * The translator of WebViewHelper.getTranslator. WebViewHelper stays out of the build (its other
 * members are copies of Kotlin, androidx.collection and concurrent-futures internals), so its
 * translator lives here.
 */
public final class TranslatorHolder {
    public static TranslateScript translator;

    private TranslatorHolder() {
    }

    /**
     * Creates the translator on first call and registers a LOCALE_CHANGED receiver only when a new
     * translator is made.
     */
    public static synchronized TranslatorInterface getTranslator() {
        if (translator == null) {
            Trace.beginSection("BrowserQTranslator.get");
            translator = new TranslateScript();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            AppContext.get().registerReceiver(new LocaleChangeReceiver(), intentFilter);
            Trace.endSection();
        }
        return translator;
    }
}
