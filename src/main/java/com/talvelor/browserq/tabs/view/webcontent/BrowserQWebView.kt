package com.talvelor.browserq.tabs.view.webcontent

import android.content.Context
import android.webkit.WebView

/**
 * The WebView of one tab.
 */
class BrowserQWebView(context: Context) : WebView(context)
