package webview;

import android.content.IntentFilter;
import android.os.Trace;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.p_2;

import app.browser.WebViewZoomHelper;
import app.browser.storage.BrowserDatabase;
import app.coroutine.internal.ArityLambda;
import app.history.BrowserUtils;
import app.tabs2.DefaultSettingsStore;
import app.tabs2.FallbackSettingsStore;

import functions.l_2;

import collection.IntArrayMap;

import com.talvelor.browserq.pictureinpicture.PipController;

import core.AppContext;

import d8.i_2;

import device.DeviceProfile;

import futures.FutureCallbackAdapter;
import futures.FutureUtils;

import kotlin.KotlinNullPointerException;

import logging.Logger;

import platform.ThrowableSupport;

import scheduling.PendingAction;

import search.ArraySearch;

import state.RefCountedState;

import util.DeviceUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WebViewHelper implements PipController, PendingAction {
    public static TranslateScript translator;
    public static boolean zoomApplied;

    @Override
    public void onCreate() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void cancelAndSchedule() {
    }

    @Override
    public void enterPictureInPicture() {
    }

    @Override
    public void hideView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void leavePictureInPicture() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void runIfPending() {
    }

    public static List singletonListOf(Object element) {
        List list = Collections.singletonList(element);
        i_2.d(list, "singletonList(...)");
        return list;
    }

    /**
     * Throwable.addSuppressed rejects a throwable suppressing itself, so the same instance is
     * skipped.
     */
    public static void addSuppressed(Throwable th, Throwable th2) {
        i_2.e(th, "<this>");
        i_2.e(th2, "exception");
        if (th != th2) {
            ThrowableSupport.IMPLEMENTATION.addSuppressed(th, th2);
        }
    }

    public static void applyZoom(WebView webView, int i) {
        // Until a zoom has been applied once, the default 100 is skipped; afterwards every level,
        // 100 included, is applied so a page can return to normal size.
        if (!zoomApplied && i == 100) {
            return;
        }
        if (DeviceUtils.isFeatureEnabled("VISUAL_STATE_CALLBACK")) {
            try {
                u1.c_2.b(webView, () -> WebViewZoomHelper.applyZoom(webView, i));
            } catch (IllegalStateException ignored) {
                Logger.tag("ZoomApplierJavascript").warn("Couldn't inject zoom JS");
            }
        } else {
            WebViewZoomHelper.applyZoom(webView, i);
        }
        // Set even when the injection threw, and shared by all WebViews since the field is static.
        zoomApplied = true;
    }

    /**
     * Assumes min ≤ max: clampFloat(1.5f, 0f, 1f) is 1f. NaN fails both comparisons and is
     * returned unchanged.
     */
    public static float clampFloat(float value, float f2, float f3) {
        return value < f2 ? f2 : value > f3 ? f3 : value;
    }

    /**
     * Assumes min ≤ max: clampInt(150, 0, 100) is 100.
     */
    public static int clampInt(int value, int n2, int n3) {
        return value < n2 ? n2 : value > n3 ? n3 : value;
    }

    /**
     * Creates the translator on first call and registers a LOCALE_CHANGED receiver only when a new
     * translator is made.
     */
    public static synchronized TranslatorInterface getTranslator() {
        TranslatorInterface translator;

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

    /**
     * A transform, when given, handles every value including null; otherwise null prints "null",
     * CharSequence and Character are appended directly, anything else through toString().
     */
    public static void appendTo(StringBuilder sb, Object object, l_2 truecast) throws IOException {
        if (truecast != null) {
            ((Appendable) sb).append((CharSequence) truecast.k(object));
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

    /**
     * A finished future is resolved at once without a callback; its failure is thrown as the
     * original cause, not wrapped in ExecutionException.
     */
    public static final Object awaitFuture(s3.a_2 object, ArityLambda literal) {
        Object object2;
        try {
            try {
                // Lets the ExecutionException catch below compile.
                if (false) {
                    throw (ExecutionException) null;
                }
                if (object.isDone()) {
                    return FutureUtils.getResult(object);
                }
            } catch (ExecutionException executionException) {
                Throwable throwable = executionException.getCause();
                if (throwable != null) {
                    throw throwable;
                }
                // A failure with no cause becomes KotlinNullPointerException.
                KotlinNullPointerException nullPointerException = new KotlinNullPointerException();
                i_2.f(nullPointerException, i_2.class.getName());
                throw nullPointerException;
            }
            l8.g literal2 = new l8.g<>(1, BrowserUtils.intercepted(literal));
            object.a(new FutureCallbackAdapter<>(object, literal2), s.d_2.INSTANCE);
            literal2.v(new p_2(1, object));
            object2 = literal2.s();
            return object2;
        } catch (Throwable throwable) {
            // Every throwable, checked ones too, leaves unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Marks the state shared even when it returns EMPTY, which happens when count is zero or less.
     */
    public static RefCountedState markShared(RefCountedState object) {
        object.checkNotShared();
        object.shared = true;
        if (object.count > 0) {
            return object;
        }
        return RefCountedState.EMPTY;
    }

    public static BrowserDatabase getSettingsStore() {
        return DeviceProfile.isSupported() ? DefaultSettingsStore.INSTANCE : FallbackSettingsStore.INSTANCE;
    }

    public static final int indexOfValue(IntArrayMap map, Object element, int hash) {
        int size = map.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            // An index error here means the arrays changed during the call, so it is reported as
            // ConcurrentModificationException.
            index = ArraySearch.binarySearch(size, hash, map.hashes);
        } catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        // A negative result means no entry has this hash; it is returned as the binary search
        // produced it.
        if (index < 0 || i_2.a(element, map.array[index])) {
            return index;
        }
        int end;
        // Equal hashes sit together, so the scan checks forward, then backward from the hit.
        for (end = index + 1; end < size && map.hashes[end] == hash; end++) {
            if (i_2.a(element, map.array[end])) {
                return end;
            }
        }
        // Example: hashes [3,5,5,7] and an absent element with hash 5 give end 3 and return ~3 =
        // -4, placing a new entry after the existing 5s.
        for (int i = index - 1; i >= 0 && map.hashes[i] == hash; i--) {
            if (i_2.a(element, map.array[i])) {
                return i;
            }
        }
        // Not found: encode the position after the run of equal hashes.
        return ~end;
    }

    /**
     * The generic cast is unchecked, so any throwable is thrown as is; the return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
