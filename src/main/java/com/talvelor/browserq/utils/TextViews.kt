@file:JvmName("TextViews")

package com.talvelor.browserq.utils

import android.text.TextUtils
import android.widget.TextView

/** True when text differs from what the view shows, so setting it would change something. */
fun TextView.shouldUpdateText(text: CharSequence): Boolean = !TextUtils.equals(this.text, text)
