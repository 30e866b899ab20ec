/*
 * Collects static helpers that share no state except zoomApplied. applyZoom reads that flag and a
 * device feature check to decide whether to apply a zoom level and how. awaitFuture returns a
 * finished future's result at once, or else registers a callback and returns literal2.s(); every
 * throwable it meets leaves through rethrow unwrapped. indexOfValue searches a hash-sorted pair of
 * parallel arrays for an element and encodes a miss as a negative insertion point. The
 * PendingAction methods other than hideView have empty bodies.
 */
package webview;

import android.view.View;
import android.webkit.WebView;

import androidx.activity.p_2;

import app.browser.WebViewZoomHelper;
import app.coroutine.internal.ArityLambda;
import app.history.BrowserUtils;

import collection.IntArrayMap;

import d8.i_2;

import futures.FutureCallbackAdapter;
import futures.FutureUtils;

import kotlin.KotlinNullPointerException;

import logging.Logger;

import scheduling.PendingAction;

import search.ArraySearch;

import state.RefCountedState;

import util.DeviceUtils;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.ExecutionException;

// Out of the build (pom.xml, README "Out of the build"): the members of WebViewHelper that copy
// Kotlin, kotlinx.coroutines, androidx.collection and concurrent-futures internals, or that need
// types the program does not have (PendingAction, WebViewZoomHelper, RefCountedState). Nothing in
// the program calls them; they stand here as they were written.
final class WebViewHelperLibraryCopies implements PendingAction {
    /**
     * Starts false; within this class it only goes from false to true, in applyZoom, so after the
     * first applied zoom every later call applies.
     */
    public static boolean zoomApplied;

    /**
     * reset, cancelAndSchedule, cancel and runIfPending have empty bodies, so calling them in any
     * order has no effect.
     */
    @Override
    public void reset() {
    }

    @Override
    public void cancelAndSchedule() {
    }

    @Override
    public void hideView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void runIfPending() {
    }

    /**
     * Wraps the element in an immutable one-item list; a null element gives a list holding null.
     */
    public static List singletonListOf(Object element) {
        List list = Collections.singletonList(element);
        i_2.d(list, "singletonList(...)");
        return list;
    }

    public static void applyZoom(WebView webView, int i) {
        // Until a zoom has been applied once, the default 100 is skipped; afterwards every level,
        // 100 included, is applied so a page can return to normal size.
        if (!zoomApplied && i == 100) {
            return;
        }
        // With the VISUAL_STATE_CALLBACK feature, the zoom call is passed as a lambda to u1.c_2.b
        // instead of running at once; an IllegalStateException from that call is logged and
        // swallowed.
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
     * A finished future is resolved at once without a callback; its failure is thrown as the
     * original cause, not wrapped in ExecutionException.
     */
    public static final Object awaitFuture(s3.a_2 object, ArityLambda literal) {
        Object object2;
        // The outer try also catches the cause and the KotlinNullPointerException thrown inside,
        // so those same objects pass out through rethrow.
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
            // This path runs only when isDone was false. A FutureCallbackAdapter is registered on
            // the future with s.d_2.INSTANCE, and the value returned is whatever literal2.s()
            // gives.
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
        // The check runs before the flag is written, so it sees the state as it was on entry.
        object.checkNotShared();
        object.shared = true;
        // Example: count 3 returns the same object; count 0 or -1 returns RefCountedState.EMPTY,
        // while the passed object keeps shared set.
        if (object.count > 0) {
            return object;
        }
        return RefCountedState.EMPTY;
    }

    /**
     * Finds element among the entries whose hash equals hash. The entries live in map's parallel
     * hashes and array, which the binary search needs sorted by hash. Returns the index found, or
     * the bitwise complement of an insertion point.
     */
    public static final int indexOfValue(IntArrayMap map, Object element, int hash) {
        int size = map.size;
        // An empty map returns -1, which is ~0, the insertion point at the start.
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
            // Example: hashes [3,5,5,7], the search lands on index 1, and the element sits at
            // index 2, so the forward scan returns 2.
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
