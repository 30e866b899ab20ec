/*
 * Top-level helpers shared by the browser screens: a lazily created history store for the process,
 * resolving theme attributes to colours, blending colours, and intents that launch the regular or
 * incognito browser, its tab switcher and the incognito service. Each launcher picks the incognito
 * or regular activity class from its boolean flag. The tab switcher helper also checks
 * DeviceProfile.isSupported() to decide whether the browser task is rebuilt beneath the switcher.
 * getHistoryStore is the one place that creates historyStoreInstance, so the store kind chosen on
 * the first call stays fixed afterwards.
 */
@file:JvmName("BrowserUtils")

package app.history

import work.InMemoryHistoryStore
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Trace
import android.provider.Browser
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.resources.MaterialAttributes
import com.talvelor.browserq.incognito.service.IncognitoService
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabswitcher.view.IncognitoTabSwitcherActivity
import com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity
import com.talvelor.browserq.utils.EntryValueLookup
import webview.AppDatabase
import device.DeviceProfile
import ui.review.ReviewBanner

/**
 * Cache filled by getHistoryStore on its first call; while it is non-null, later calls return it
 * unchanged.
 */
@JvmField
var historyStoreInstance: HistoryStore? = null

@JvmField
var themeEntries: EntryValueLookup? = null

/**
 * Synchronized so concurrent first calls create a single store. The incognito process gets an
 * in-memory store, the others one on AppDatabase, and the first choice is kept for later calls.
 */
@Synchronized
fun getHistoryStore(): HistoryStore {
    if (historyStoreInstance == null) {
        // Brackets only the store creation in a trace section, so its duration shows under this
        // name in a system trace.
        Trace.beginSection("HistoryStore.get")
        // DeviceProfile.isSupported() picks the store: true gives an InMemoryHistoryStore, false
        // gives a SqlHistoryStore over the shared AppDatabase.
        historyStoreInstance = if (DeviceProfile.isSupported()) InMemoryHistoryStore() else SqlHistoryStore(AppDatabase.get())
        Trace.endSection()
    }
    // The assertion holds because the branch above assigned the field while this function's lock
    // is held.
    return historyStoreInstance!!
}

/**
 * Resolves attr against the context's theme. A reference to a resource (non-zero resourceId) is
 * read as a colour through ContextCompat, an inline value returns its raw data, and an attribute
 * the theme does not define returns default.
 */
fun resolveThemeAttrInt(context: Context, attr: Int, default: Int): Int {
    return MaterialAttributes.resolve(context, attr)?.let { value ->
        if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    } ?: default
}

@Suppress("DEPRECATION")
fun startIncognitoService(context: Context) {
    val intent = Intent(context, IncognitoService::class.java).apply {
        action = "start"
    }
    // From API 26 (O) this start must use startForegroundService, after which Android requires the
    // started service to call startForeground within a short time; older releases use plain
    // startService.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent)
    } else {
        context.startService(intent)
    }
}

/**
 * Builds, without starting it, a VIEW intent for url aimed at the incognito or regular browser
 * activity; launchMode travels as the "launch_mode" extra and the caller's own package name as
 * Browser.EXTRA_APPLICATION_ID.
 */
fun createBrowserIntent(context: Context, url: String, launchMode: Int, incognito: Boolean): Intent {
    return Intent(
        Intent.ACTION_VIEW,
        Uri.parse(url),
        context,
        if (incognito) IncognitoBrowserActivity::class.java else BrowserActivity::class.java
    ).apply {
        putExtra("launch_mode", launchMode)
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
    // The incognito process with regular tabs, or another process with incognito tabs, falls
    // through and rebuilds the browser task beneath the switcher. The other two cases only start
    // the switcher.
    if (DeviceProfile.isSupported()) {
        if (incognito) {
            context.startActivity(intent)
            return
        }
    } else if (!incognito) {
        context.startActivity(intent)
        return
    }
    // Reached only in the two fall-through cases; CLEAR_TASK asks for the browser's existing task
    // to be cleared, and only an incognito browser gets the NEW_TAB_IF_NONE action.
    val browserIntent = Intent(context, browserClass).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (incognito) action = "talvelor.browserq.intent.action.NEW_TAB_IF_NONE"
    }
    // startActivities launches the array in order, so the switcher ends up above the fresh browser
    // activity and going back from it lands in the browser. Example: incognito true with
    // isSupported() false starts IncognitoBrowserActivity, then IncognitoTabSwitcherActivity on
    // top.
    context.startActivities(arrayOf(browserIntent, intent))
}

/**
 * Starts the incognito or regular browser with the given action; a null action leaves the intent
 * with only its component set.
 */
fun startBrowserWithAction(context: Context, incognito: Boolean, action: String?) {
    context.startActivity(
        Intent(context, if (incognito) IncognitoBrowserActivity::class.java else BrowserActivity::class.java).apply {
            setAction(action)
        }
    )
}

/**
 * ReviewBanner whose every callback does nothing, so a host can hold a banner that shows and
 * tracks nothing.
 */
class BrowserBanner : ReviewBanner {

    override fun onPause() = Unit
    override fun onResume() = Unit
    override fun onAttach() = Unit
    override fun onDetach() = Unit
    override fun setBottomOffset(offset: Int) = Unit
}

/**
 * Scales color's own alpha by alpha rather than replacing it, then composites the result over
 * background. Example: color alpha 255 with alpha 0.5 gives round(127.5) = 128, and alpha 0.5 on a
 * color at alpha 100 gives 50. The product must stay within 0..255 or setAlphaComponent throws.
 */
fun applyAlphaOver(background: Int, color: Int, alpha: Float): Int {
    val currentAlpha = Color.alpha(color)
    val newAlpha = Math.round(alpha * currentAlpha)
    return ColorUtils.compositeColors(
        ColorUtils.setAlphaComponent(color, newAlpha),
        background
    )
}
