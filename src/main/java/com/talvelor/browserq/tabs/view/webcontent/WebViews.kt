/*
 * Pauses or resumes WebView JavaScript timers with the activity, ignoring a null view and
 * configuration changes; the timers are process-wide, so the view passed only serves as the
 * handle.
 */
package com.talvelor.browserq.tabs.view.webcontent

import android.app.Activity
import android.webkit.WebView

/** Pauses and resumes the pages' timers with the activity. */
object WebViews {
    @JvmStatic
    fun setResumed(webView: WebView?, activity: Activity, resumed: Boolean) {
        if (webView == null || activity.isChangingConfigurations) {
            return
        }
        if (resumed) {
            webView.resumeTimers()
        } else {
            webView.pauseTimers()
        }
    }
}
