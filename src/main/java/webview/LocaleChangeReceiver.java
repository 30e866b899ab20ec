/*
 * Sets the cached language list and the translator's script to null. The intent is never read, so
 * any broadcast reaching this receiver does the same.
 */
package webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.AppContext;

/**
 * On a change of the device languages, forgets the cached language list and the translate script
 * built from it, so the next translation offers the new languages.
 */
public final class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppContext.languageList = null;
        if (WebViewHelper.translator != null) {
            // The null check covers the case where no translator exists yet.
            WebViewHelper.translator.script = null;
        }
    }
}
