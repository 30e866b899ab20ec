// Out of the build (pom.xml, README "Out of the build"): the members of BrowserUtils.kt that copy
// Kotlin, AndroidX core, emoji2 and Material internals. Nothing in the program calls them, and they do
// not compile against the real libraries; they stand here as they were written.

package app.history

import android.graphics.Color
import android.text.Editable
import android.text.Selection
import android.view.KeyEvent
import android.view.View
import java.util.ArrayList
import java.util.concurrent.CancellationException

fun resolveViewAttrInt(view: View, attr: Int): Int {
    val context = view.context
    // The lookup is keyed by the view's class name, and this function has no fallback value.
    val value = h3.b_2.c(view.context, view.javaClass.canonicalName, attr)
    // A result with a nonzero resourceId is passed with the context to d0.a_2.b, whose return
    // value is used; otherwise the raw data field is returned.
    return if (value.resourceId != 0) d0.a_2.b(context, value.resourceId) else value.data
}

/**
 * toIndex is exclusive, and indices outside the array throw.
 */
fun Array<Any?>.clearRange(fromIndex: Int, toIndex: Int) {
    // For example clearRange(1, 3) on [a, b, c, d] leaves [a, null, null, d]; fromIndex >= toIndex
    // clears nothing.
    for (i in fromIndex until toIndex) {
        this[i] = null
    }
}

// Converts the color to XYZ and treats it as light when its luminance (Y) is above 50%.
fun isColorLight(color: Int): Boolean {
    // Transparent is always reported as not light. Alpha is otherwise ignored.
    if (color != Color.TRANSPARENT) {
        val tempArray = g0.c_2.a
        // The buffer is read from tempArray and, when missing, created with three slots and stored
        // there, so later calls reuse it.
        var dArr = tempArray.get()
        if (dArr == null) {
            dArr = DoubleArray(3)
            tempArray.set(dArr)
        }
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // A stored buffer of another length throws here before any slot is written.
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
        // Only dArr[1] decides the result below; the X and Z slots are filled but not read here.
        dArr[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0
        // For example pure red gives Y = 21.26 and is dark, while pure green gives Y = 71.52 and
        // is light.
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

fun hapticFeedback(view: View, feedbackType: Int) {
    try {
        val feedbackConstant = q0.j_2.a(feedbackType)
        // -1 means the type has no matching constant, so no feedback is performed.
        if (feedbackConstant == -1) {
            return
        }
        view.performHapticFeedback(feedbackConstant)
    } catch (e: SecurityException) {
        // A SecurityException from the call is caught and handed to h9.a_2.b.g with a message
        // instead of reaching the caller.
        h9.a_2.b.g(e, "performHapticFeedback exception")
    }
}

/**
 * The starting capacity is a guess of about three characters per element. An element that is the
 * collection itself prints as a marker, so printing never recurses into itself.
 */
internal fun Array<Any?>.formatArraySlice(offset: Int, length: Int, thisCollection: s7.b_2<*>): String {
    // For example length 2 reserves 8 characters, elements a and b give "[a, b]", and length 0
    // gives "[]".
    return with(StringBuilder(length * 3 + 2)) {
        append("[")
        for (i in 0 until length) {
            if (i > 0) {
                append(", ")
            }
            // Reads offset up to offset + length - 1; an index past the array's end throws.
            val current = this@formatArraySlice[offset + i]
            // The test is identity, so a distinct but equal collection prints normally.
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
        // Callers have to keep the returned value: null plus a gives a, a plus b gives a new [a,
        // b], and [a, b] plus c adds to that same list.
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
    // Any held modifier, such as Shift or Alt, skips span handling and returns false.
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
                            // For a span over 3..5, backspace at 5 or either key at 4 deletes
                            // 3..5, while backspace at 3 leaves it; only the first matching span
                            // is removed.
                            source.delete(start, end)
                            return true
                        }
                    }
                }
            }
        }
    }
    // false means the editable was left unchanged.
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
    // f gets the receiver and the wrapper, and its return value is passed through unchanged.
    return f(receiver, wrapperCont)
}

// Sends every element of the channel to the collector; when consuming, the channel is cancelled afterwards.
suspend inline fun <T> o8.f_2<T>.collectIterable(source: n8.g<T>, consume: Boolean) {
    // This check runs before the source is touched, so nothing is consumed or cancelled when it
    // throws.
    if (this is o8.q_2) {
        throw NullPointerException()
    }
    try {
        val iterator = source.iterator()
        // Each element goes to m in iteration order, with a() checked before every next().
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
                // initCause keeps the original failure reachable from the new exception.
                cause.initCause(th)
            }
            source.d(cause)
        }
        // The original throwable is rethrown, not the cancellation built from it.
        throw th
    }
    // A normal finish cancels the channel with no cause, only when consuming.
    if (consume) {
        source.d(null)
    }
}

fun i8.b_2<*>.toBoxedType(): Class<*> {
    // A receiver that is not a d8.c_2 throws ClassCastException at this cast.
    val cls = (this as d8.c_2).a()
    // Primitive classes map to their wrapper types, e.g. int to Integer. Other classes are
    // returned unchanged.
    return if (cls.isPrimitive) {
        // A primitive name not listed below falls to else and is returned as is; void maps to
        // Void.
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
    // A receiver that is not a w7.c_2 is returned unchanged, and nothing is cached for it.
    return (this as? w7.c_2)?.let { contCtx ->
        val result = contCtx.d
        // The first call intercepts and stores the result, and later calls return the stored
        // continuation.
        if (result == null) {
            val container = contCtx.c().p(u7.f_2.a_2.b)
            // When p finds nothing or Y yields null, the continuation itself is stored, so the
            // lookup is not repeated on later calls.
            val contNew = container?.Y(contCtx) ?: contCtx
            contCtx.d = contNew
            contNew
        } else {
            result
        }
    } ?: this
}
