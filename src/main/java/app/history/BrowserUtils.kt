package app.history

import work.InMemoryHistoryStore
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Trace
import android.provider.Browser
import android.text.Editable
import android.text.Selection
import android.view.KeyEvent
import android.view.View
import com.talvelor.browserq.incognito.service.IncognitoService
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabswitcher.view.IncognitoTabSwitcherActivity
import com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity
import com.talvelor.browserq.utils.EntryValueLookup
import webview.AppDatabase
import l7.DeviceProfile
import ui.review.ReviewBanner
import java.util.ArrayList
import java.util.concurrent.CancellationException

@JvmField
var historyStoreInstance: HistoryStore? = null

@JvmField
var entryValueLookup: EntryValueLookup? = null

/**
 * Synchronized so concurrent first calls create a single store. Tablets get an in-memory store,
 * other devices one on AppDatabase, and the first choice is kept for later calls.
 */
@Synchronized
fun getHistoryStore(): HistoryStore {
    if (historyStoreInstance == null) {
        // The trace section wraps only the first creation, so traces show its cost; the end must
        // run on the same thread as the begin.
        Trace.beginSection("HistoryStore.get")
        historyStoreInstance = if (DeviceProfile.isTablet()) InMemoryHistoryStore() else SqlHistoryStore(AppDatabase.get())
        Trace.endSection()
    }
    return historyStoreInstance!!
}

fun resolveThemeAttrInt(context: Context, attr: Int, default: Int): Int {
    // A resource reference is resolved through the context, any other value is returned as raw
    // data, and a null lookup yields the default.
    return h3.b_2.a(context, attr)?.let { value ->
        if (value.resourceId != 0) d0.a_2.b(context, value.resourceId) else value.data
    } ?: default
}

fun resolveViewAttrInt(view: View, attr: Int): Int {
    val context = view.context
    // The lookup is keyed by the view's class name, and this function has no fallback value.
    val value = h3.b_2.c(view.context, view.javaClass.canonicalName, attr)
    return if (value.resourceId != 0) d0.a_2.b(context, value.resourceId) else value.data
}

@Suppress("DEPRECATION")
fun startIncognitoService(context: Context) {
    val intent = Intent(context, IncognitoService::class.java).apply {
        action = "start"
    }
    // API 26 and above take a separate start path; older releases use plain startService.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        d0.a_2.b_2.a(context, intent)
    } else {
        context.startService(intent)
    }
}

fun createBrowserIntent(context: Context, url: String, launchMode: Int, incognito: Boolean): Intent {
    return Intent(
        Intent.ACTION_VIEW,
        Uri.parse(url),
        context,
        if (incognito) IncognitoBrowserActivity::class.java else BrowserActivity::class.java
    ).apply {
        putExtra("launch_mode", launchMode)
        // Tagging the intent with this package lets the browser reuse the same window for later
        // intents from this app.
        putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
    }
}

// When switching between the incognito and the regular task, the browser activity is started beneath the switcher.
fun startTabSwitcher(context: Context, incognito: Boolean) {
    val browserClass: Class<*>
    val switcherClass: Class<*>
    if (incognito) {
        browserClass = IncognitoBrowserActivity::class.java
        switcherClass = IncognitoTabSwitcherActivity::class.java
    } else {
        browserClass = BrowserActivity::class.java
        switcherClass = TabSwitcherActivity::class.java
    }
    val intent = Intent(context, switcherClass)
    // Tablet with regular tabs, or phone with incognito tabs, falls through and rebuilds the
    // browser task beneath the switcher. The other two cases only start the switcher.
    if (DeviceProfile.isTablet()) {
        if (incognito) {
            context.startActivity(intent)
            return
        }
    } else if (!incognito) {
        context.startActivity(intent)
        return
    }
    val intent2 = Intent(context, browserClass).apply {
        // Clearing the task drops existing browser activities. Only the incognito browser asks for
        // a new tab when it has none.
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (incognito) action = "talvelor.browserq.intent.action.NEW_TAB_IF_NONE"
    }
    // The last intent ends on top, so the switcher shows over the browser.
    context.startActivities(arrayOf(intent2, intent))
}

fun startBrowserWithAction(context: Context, incognito: Boolean, action: String) {
    context.startActivity(
        Intent(context, if (incognito) IncognitoBrowserActivity::class.java else BrowserActivity::class.java).apply {
            setAction(action)
        }
    )
}

class BrowserBanner : ReviewBanner {

    override fun onPause() = Unit
    override fun onResume() = Unit
    override fun onAttach() = Unit
    override fun onDetach() = Unit
    override fun setBottomOffset(offset: Int) = Unit
}

/**
 * toIndex is exclusive, and indices outside the array throw.
 */
fun Array<Any?>.clearRange(fromIndex: Int, toIndex: Int) {
    for (i in fromIndex until toIndex) {
        this[i] = null
    }
}

// Converts the color to XYZ and treats it as light when its luminance (Y) is above 50%.
fun isColorLight(color: Int): Boolean {
    // Transparent is always reported as not light. Alpha is otherwise ignored.
    if (color != Color.TRANSPARENT) {
        val tempArray = g0.c_2.a
        var dArr = tempArray.get()
        if (dArr == null) {
            dArr = DoubleArray(3)
            tempArray.set(dArr)
        }
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        if (dArr.size != 3) {
            throw IllegalArgumentException("outXyz must have a length of 3.")
        }
        val sr = red / 255.0
        // Turns each sRGB channel into linear light. Channel values below 0.04045, about 10 of
        // 255, use the linear part of the curve.
        val r = if (sr < 0.04045) sr / 12.92 else Math.pow((sr + 0.055) / 1.055, 2.4)
        val sg = green / 255.0
        val g = if (sg < 0.04045) sg / 12.92 else Math.pow((sg + 0.055) / 1.055, 2.4)
        val sb = blue / 255.0
        val b = if (sb < 0.04045) sb / 12.92 else Math.pow((sb + 0.055) / 1.055, 2.4)
        dArr[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0
        dArr[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0
        dArr[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0
        // White gives Y = 100 and counts as light. Mid grey 128 gives Y ≈ 21.6 and counts as dark.
        // The threshold is about grey 188.
        if (dArr[1] / 100.0 > 0.5) {
            return true
        }
    }
    return false
}

fun applyAlphaOver(background: Int, color: Int, alpha: Float): Int {
    val currentAlpha = Color.alpha(color)
    // The requested alpha scales the color's own alpha, e.g. 0.5 × 255 = 127.5, rounded to 128.
    val newAlpha = Math.round(alpha * currentAlpha)
    return g0.c_2.b(
        g0.c_2.d(color, newAlpha),
        background
    )
}

fun hapticFeedback(view: View, feedbackType: Int) {
    try {
        val feedbackConstant = q0.j_2.a(feedbackType)
        // -1 means the type has no matching constant, so no feedback is performed.
        if (feedbackConstant == -1) {
            return
        }
        view.performHapticFeedback(feedbackConstant)
    } catch (e: SecurityException) {
        h9.a_2.b.g(e, "performHapticFeedback exception")
    }
}

/**
 * The starting capacity is a guess of about three characters per element. An element that is the
 * collection itself prints as a marker, so printing never recurses into itself.
 */
internal fun Array<Any?>.formatArraySlice(offset: Int, length: Int, thisCollection: s7.b_2<*>): String {
    return with(StringBuilder(length * 3 + 2)) {
        append("[")
        for (i in 0 until length) {
            if (i > 0) {
                append(", ")
            }
            val current = this@formatArraySlice[offset + i]
            if (current === thisCollection) {
                append("(this Collection)")
            } else {
                append(current)
            }
        }
        append("]").toString()
    }
}

// A single element is kept as is; more elements are collected in an ArrayList.
@Suppress("UNCHECKED_CAST")
inline fun plusElement(collection: Any?, element: Any?): Any? {
    // A null collection means empty, so the element itself stands in for the collection. An
    // existing ArrayList is changed in place and returned.
    return if (collection == null) {
        element
    } else if (collection is ArrayList<*>) {
        (collection as ArrayList<Any?>).add(element)
        collection
    } else {
        val list = ArrayList<Any?>(4)
        list.add(collection)
        list.add(element)
        list
    }
}

// Deletes a whole emoji span when the cursor touches or lies inside it.
inline fun deleteEmojiSpan(source: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
    if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
        val selectionStart = Selection.getSelectionStart(source)
        val selectionEnd = Selection.getSelectionEnd(source)
        // -1 means the editable has no selection. A range selection falls back to normal deletion.
        if (selectionStart != -1 && selectionEnd != -1) {
            if (selectionStart == selectionEnd) {
                val spans =
                    source.getSpans(selectionStart, selectionEnd, androidx.emoji2.text.b_2::class.java)
                if (spans != null && spans.isNotEmpty()) {
                    for (obj in spans) {
                        val start = source.getSpanStart(obj)
                        val end = source.getSpanEnd(obj)
                        // Forward delete at a span's start, backspace at its end, or a cursor
                        // strictly inside removes the whole span.
                        if ((forwardDelete && start == selectionStart) || (!forwardDelete && end == selectionStart) || (selectionStart > start && selectionStart < end)) {
                            source.delete(start, end)
                            return true
                        }
                    }
                }
            }
        }
    }
    return false
}

fun c8.p_2<Any?, Any?, Any?>.createCoroutine(receiver: Any?, completion: u7.e_2<Any?>): Any? {
    val context = completion.c()
    val wrapperCont: w7.a_2
    // The completion's context picks which wrapper is built, and the check below rejects a
    // completion whose context differs.
    if (context === u7.i_2.b) {
        wrapperCont = v7.b_2(completion)
        if (completion.c() !== u7.i_2.b) {
            throw IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext")
        }
    } else {
        wrapperCont = v7.c_2(completion, context)
    }
    return f(receiver, wrapperCont)
}

// Sends every element of the channel to the collector; when consuming, the channel is cancelled afterwards.
suspend inline fun <T> o8.f_2<T>.collectIterable(source: n8.g<T>, consume: Boolean) {
    if (this is o8.q_2) {
        throw NullPointerException()
    }
    try {
        val iterator = source.iterator()
        while (iterator.a()) {
            m(iterator.next())
        }
    } catch (th: Throwable) {
        // On failure while consuming, the channel is cancelled with the failure as cause, wrapped
        // unless it already is a CancellationException, and the failure is rethrown.
        if (consume) {
            var cause = th as? CancellationException
            if (cause == null) {
                cause = CancellationException("Channel was consumed, consumer had failed")
                cause.initCause(th)
            }
            source.d(cause)
        }
        throw th
    }
    // A normal finish cancels the channel with no cause, only when consuming.
    if (consume) {
        source.d(null)
    }
}

fun i8.b_2<*>.toBoxedType(): Class<*> {
    val cls = (this as d8.c_2).a()
    // Primitive classes map to their wrapper types, e.g. int to Integer. Other classes are
    // returned unchanged.
    return if (cls.isPrimitive) {
        when (cls.name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "float" -> java.lang.Float::class.java
            "long" -> java.lang.Long::class.java
            "double" -> java.lang.Double::class.java
            "void" -> java.lang.Void::class.java
            else -> cls
        }
    } else {
        cls
    }
}

// Caches the continuation wrapped by the context's interceptor.
fun u7.e_2<Any?>.intercepted(): u7.e_2<Any?> {
    return (this as? w7.c_2)?.let { contCtx ->
        val result = contCtx.d
        // The first call intercepts and stores the result, and later calls return the stored
        // continuation.
        if (result == null) {
            val container = contCtx.c().p(u7.f_2.a_2.b)
            val contNew = container?.Y(contCtx) ?: contCtx
            contCtx.d = contNew
            contNew
        } else {
            result
        }
    } ?: this
}
