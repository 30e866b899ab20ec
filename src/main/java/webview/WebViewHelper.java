/*
 * Collects static helpers used around the WebView code: a lazily created translator singleton,
 * clamps, a suppressed-exception helper, an appender for mixed values and a settings-store
 * chooser. Its picture-in-picture callbacks do nothing.
 */
package webview;

import android.content.IntentFilter;
import android.os.Trace;

import app.AppContext;
import app.browser.storage.BrowserDatabase;
import app.tabs2.DefaultSettingsStore;
import app.tabs2.FallbackSettingsStore;

import com.talvelor.browserq.pictureinpicture.PipController;

import device.DeviceProfile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public class WebViewHelper implements PipController {
    public static TranslateScript translator;

    @Override
    public void onCreate() {
    }

    @Override
    public void enterPictureInPicture() {
    }

    @Override
    public void leavePictureInPicture() {

    }

    public static void addSuppressed(Throwable th, Throwable exception) {
        Intrinsics.checkNotNullParameter(th, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed throws IllegalArgumentException when given itself, so
        // self-suppression is skipped.
        if (th != exception) {
            th.addSuppressed(exception);
        }
    }

    public static float clampFloat(float value, float min, float max) {
        // Assumes min <= max. clampFloat(5f, 0f, 1f) returns 1f, and a value in between is
        // returned unchanged.
        return value < min ? min : value > max ? max : value;
    }

    public static int clampInt(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    public static synchronized TranslatorInterface getTranslator() {
        TranslatorInterface translator;

        // Synchronized so concurrent first calls create one translator and register one
        // LOCALE_CHANGED receiver. The Trace section marks this setup cost in system traces.
        if (WebViewHelper.translator == null) {
            Trace.beginSection("BrowserQTranslator.get");
            WebViewHelper.translator = new TranslateScript();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            AppContext.get().registerReceiver(new LocaleChangeReceiver(), intentFilter);
            Trace.endSection();
        }

        translator = WebViewHelper.translator;
        return translator;
    }

    public static void appendTo(StringBuilder sb, Object object, Function1 truecast) throws IOException {
        // A given truecast function takes precedence over every type check. Otherwise null prints
        // as "null", text and chars are appended directly, and anything else goes through
        // toString.
        if (truecast != null) {
            ((Appendable) sb).append((CharSequence) truecast.invoke(object));
            return;
        }
        if (object == null) {
            ((Appendable) sb).append("null");
            return;
        }
        if (object instanceof CharSequence) {
            ((Appendable) sb).append((CharSequence) object);
            return;
        }
        if (object instanceof Character) {
            ((Appendable) sb).append(((Character) object).charValue());
            return;
        }
        ((Appendable) sb).append((CharSequence) object.toString());
    }

    public static BrowserDatabase getSettingsStore() {
        // Picks the store by device support on each call. Each branch returns a singleton
        // INSTANCE, so repeated calls get the same object per branch.
        return DeviceProfile.isSupported() ? DefaultSettingsStore.INSTANCE : FallbackSettingsStore.INSTANCE;
    }
}

