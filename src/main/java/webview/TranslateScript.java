/*
 * Injects a Google Translate element into a WebView page. injectScript builds the script once per
 * instance, embedding the device's language codes, and evaluates it. inject either runs it
 * directly or defers it through a visual-state callback until the WebView has drawn its current
 * content. The language list is cached in a static field of AppContext, so it is computed only
 * while that field is empty.
 */
package webview;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.webkit.WebView;

import app.AppContext;

import logging.Logger;

import java.util.Locale;
import java.util.Objects;

import androidx.core.os.LocaleListCompat;
import androidx.webkit.WebViewCompat;

import util.DeviceUtils;

public final class TranslateScript implements TranslatorInterface {
    public String script;

    public TranslateScript() {
    }

    public final void injectScript(WebView webView) {
        if (TextUtils.isEmpty(this.script)) {
            if (TextUtils.isEmpty(AppContext.languageList)) {
                int i;
                LocaleListCompat localeList = LocaleListCompat.getEmptyLocaleList();
                // API 24 added the full user locale list; older devices expose only the single
                // default locale.
                if (Build.VERSION.SDK_INT >= 24) {
                    LocaleList platformList = LocaleList.getDefault();
                    localeList = LocaleListCompat.wrap(platformList);
                } else {
                    localeList = LocaleListCompat.create(Locale.getDefault());
                }
                LocaleListCompat sequence = localeList;
                StringBuilder sb = new StringBuilder();
                int n = sequence.size();
                for (i = 0; i < n; ++i) {
                    sb.append(sequence.get(i).getLanguage());
                    // Commas go only between codes, so locales en-US and fr-FR yield "en,fr" with
                    // no trailing comma.
                    if (i >= sequence.size() - 1) continue;
                    sb.append(",");
                }

                AppContext.languageList = sb.toString();
            }
            String langList = AppContext.languageList;
            Objects.requireNonNull(langList);
            // The script guards against double loading with window flags. A repeat call just
            // re-shows the banner if the element exists, and a failed loader download clears the
            // flag and reports the page URL through the JavaScript bridge.
            this.script = "(function(){var e=\"gtcb\";var n=\"plumaTE\";var t=\"plumaTES\";window[e]=function(){window[n]=new google.translate.TranslateElement({autoDisplay:!1,floatPosition:0,multilanguagePage:!0,pageLanguage:\"auto\",includedLanguages:\"" + langList + "\"});window[n].showBanner(!0);window.setTimeout(function(){var e=document.createElement(\"style\");e.type=\"text/css\";e.charset=\"UTF-8\";var n=\".goog-te-banner * {font-size: 8pt !important;}\";e.appendChild(document.createTextNode(n));var t=document.getElementById(\":0.container\");if(t){t.contentDocument.head.appendChild(e)}},1e3)};if(window[n]){window[n].showBanner(!0)}else if(!window[t]){window[t]=true;var a=document.createElement(\"script\");a.src=\"https://translate.google.com/translate_a/element.js?cb=\"+encodeURIComponent(e)+\"&client=tee\";a.onerror=function(){window[t]=false;TranslateJavascriptBridge.onError(window.location.href)};document.getElementsByTagName(\"head\")[0].appendChild(a)}})();";
        }
        webView.evaluateJavascript(this.script, null);
    }

    public final void inject(WebView webView) {
        if (DeviceUtils.isFeatureEnabled("VISUAL_STATE_CALLBACK")) {
            try {
                // Request id 0 is passed back to onComplete, which ignores it. If the callback
                // cannot be posted, the failure is only logged and nothing is injected.
                WebViewCompat.postVisualStateCallback(webView, 0, new TranslateCallback(this, webView));
            }
            catch (IllegalStateException illegalStateException) {
                Logger.tag("JavascriptGoogleTransla").warn("Couldn't inject translate JS");
            }
        } else {
            this.injectScript(webView);
        }
    }
}
