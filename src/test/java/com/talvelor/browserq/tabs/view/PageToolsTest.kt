/*
 * Robolectric tests that run BrowserActivity through its page tools: full screen with
 * picture-in-picture, home-screen shortcuts, the desktop user agent, translation and magic search.
 * start() builds the activity on a VIEW intent, and settle() drains the executors and the main
 * looper so the effects can be checked. The helpers stand in for the WebView's callbacks to act
 * out a page load, or they click through the overflow popup. The controller and the hidden counter
 * are per-test state, and close() resets the shared regular tab session so tabs from one test
 * never reach the next.
 */
package com.talvelor.browserq.tabs.view

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.AppContext
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.engine.WebUtils
import com.talvelor.browserq.pictureinpicture.PipLegacyController
import com.talvelor.browserq.stubs.MagicSearchServer
import executor.ThreadPools
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowWebView
import webview.JsErrorBridge
import webview.WebViewHelper
import java.util.concurrent.ThreadPoolExecutor

/**
 * The page tools of the browser: full screen and picture-in-picture, add to home screen, desktop
 * site, translate and magic search. The tests play the engine's (and the system's) part.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageToolsTest.PipWindow::class, PageToolsTest.DrawingWebView::class])
class PageToolsTest {
    /** Plays the engine: the page's next frame is drawn at once. */
    @Implements(WebView::class)
    class DrawingWebView : ShadowWebView() {
        /**
         * Calls onComplete at once with the same request id, so code that waits for the next frame
         * goes on within the same call.
         */
        @Implementation
        fun postVisualStateCallback(requestId: Long, callback: WebView.VisualStateCallback) =
            callback.onComplete(requestId)
    }

    /** Plays the system: keeps the params the activity gives for picture-in-picture. */
    @Implements(Activity::class)
    class PipWindow : ShadowActivity() {
        /**
         * Stays null until the activity sets picture-in-picture params; pip() reads it.
         */
        var params: PictureInPictureParams? = null

        @Implementation
        fun setPictureInPictureParams(params: PictureInPictureParams) {
            this.params = params
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by start(); the safe calls in close() let a test that never started an activity
     * still tear down.
     */
    private var controller: ActivityController<BrowserActivity>? = null
    /**
     * Counts how many times the page was told a full-screen view was hidden; the first test
     * expects 1 after a refused second view.
     */
    private var hidden = 0
    private val callback = WebChromeClient.CustomViewCallback { hidden++ }

    @After
    fun close() {
        // Walks the lifecycle in its real order, pause then stop then destroy, before the queued
        // work is drained.
        controller?.pause()?.stop()?.destroy()
        settle()
        // The regular tab session is shared across tests, so its tabs must be cleared here.
        BrowserEngineHelper.getRegularTabSession().reset()
    }

    /**
     * Four rounds, because pool work can post to the main looper and looper work can queue new
     * pool tasks. One pass could leave such a chain unfinished. Each pool is polled every 2 ms
     * until its completed count reaches its scheduled count.
     */
    private fun settle() = repeat(4) {
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.Serial.EXECUTOR,
                ThreadPools.ForegroundPools.EXECUTOR)) {
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(url: String = "https://video.example/"): BrowserActivity {
        // Picture-in-picture support is declared before the activity is built, so it is present
        // when the activity starts.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // The explicit class makes the VIEW intent go to BrowserActivity with the URL as its data.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, BrowserActivity::class.java)
        // setup() takes the activity through create, start and resume before settle() drains the
        // startup work.
        controller = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup()
        settle()
        return controller!!.get()
    }

    /**
     * Throws when the agent has no current WebView.
     */
    private fun BrowserActivity.webView() = webContentAgent.currentWebView()!!
    private fun BrowserActivity.chrome() = shadowOf(webView()).webChromeClient
    private fun BrowserActivity.pip() = (shadowOf(this) as PipWindow).params
    private fun BrowserActivity.omnibar() = findViewById<TextView>(R.id.url).text.toString()

    /**
     * Fires the callbacks in the order a real load gives them, started, then title, then finished,
     * and drains what they scheduled.
     */
    private fun BrowserActivity.finishPage(url: String, title: String) {
        shadowOf(webView()).webViewClient.onPageStarted(webView(), url, null)
        chrome().onReceivedTitle(webView(), title)
        shadowOf(webView()).webViewClient.onPageFinished(webView(), url)
        settle()
    }

    /** Opens the overflow menu and picks the item. */
    private fun BrowserActivity.menu(item: Int) {
        findViewById<View>(R.id.overflow_action).performClick()
        // The overflow button shows a popup window; the item is looked up in that latest popup's
        // content.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        settle()
    }

    @Test
    fun aPlayedFullScreenVideoEntersPictureInPictureOnUserLeave() {
        val activity = start()
        val video = View(activity)
        activity.chrome().onShowCustomView(video, callback)

        // The video is attached to the window's decor view, and the page root is hidden behind it.
        assertSame(activity.window.decorView, video.parent)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.root).visibility)
        assertTrue(video.keepScreenOn)
        // From API 31 the system enters picture-in-picture by itself when the user leaves.
        assertTrue(activity.pip()!!.isAutoEnterEnabled)
        // One full-screen view at a time: the page is told a second one closed.
        val second = View(activity)
        activity.chrome().onShowCustomView(second, callback)
        // The refused view's callback is called at once, so hidden goes from 0 to 1 and the view
        // is never attached.
        assertEquals(1, hidden)
        assertNull(second.parent)

        activity.chrome().onHideCustomView()
        assertNull(video.parent)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.root).visibility)
        // Hiding the view turns auto-enter off again, which is why userLeaving() below leaves the
        // activity out of picture-in-picture.
        assertFalse(activity.pip()!!.isAutoEnterEnabled)
        controller!!.userLeaving()
        assertFalse(activity.isInPictureInPictureMode)
    }

    @Test
    fun beforeApi31LeavingEntersPictureInPictureOnlyWhileAVideoIsFullScreen() {
        val activity = start()
        // The legacy controller is built by hand on the activity's full-screen agent, and
        // onCreate() must run before it is asked to enter.
        val legacy = PipLegacyController(activity, activity.fullScreenAgent)
        legacy.onCreate()

        // With no full-screen video, the request to enter is ignored.
        legacy.enterPictureInPicture()
        assertFalse(activity.isInPictureInPictureMode)

        activity.chrome().onShowCustomView(View(activity), callback)
        legacy.enterPictureInPicture()
        assertTrue(activity.isInPictureInPictureMode)
        // Leaves picture-in-picture so close() tears down a normal activity.
        legacy.leavePictureInPicture()
    }

    @Test
    fun addToHomeScreenRequestsAPinnedShortcutForThePage() {
        val activity = start("https://example.org/")
        activity.finishPage("https://example.org/", "Example Domain")

        activity.menu(R.id.menu_add_to_home_screen)

        // single() fails if the request pinned no shortcut, or more than one.
        val shortcut = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("https://example.org/", shortcut.id)
        assertEquals("Example Domain", shortcut.shortLabel)
        assertEquals(Uri.parse("https://example.org/"), shortcut.intent!!.data)
        assertEquals(BrowserActivity::class.java.name, shortcut.intent!!.component!!.className)
    }

    @Test
    fun desktopSiteReloadsThePageWithTheDesktopUserAgentAndBack() {
        val activity = start("https://example.org/")
        val view = activity.webView()
        // Saved before toggling, so the second toggle can be checked to restore exactly this
        // string.
        val mobile = view.settings.userAgentString

        activity.menu(R.id.menu_desktop_site)
        assertEquals(WebUtils.getDesktopUserAgent(), view.settings.userAgentString)
        assertFalse(view.settings.userAgentString.contains("Mobile"))
        // One reload per toggle: 1 here and 2 after switching back.
        assertEquals(1, shadowOf(view).reloadInvocations)
        // Reopens the overflow menu only to read the checked state of the desktop-site item.
        activity.findViewById<View>(R.id.overflow_action).performClick()
        assertTrue(shadowOf(app).latestPopupWindow.contentView.findViewById<CheckedTextView>(R.id.menu_desktop_site).isChecked)

        activity.menu(R.id.menu_desktop_site)
        assertEquals(mobile, view.settings.userAgentString)
        assertEquals(2, shadowOf(view).reloadInvocations)
    }

    /**
     * A French locale, so the script's included-languages list is expected to hold just "fr".
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    fun translateEvaluatesTheTranslateScriptInThePageUntilTheLanguagesChange() {
        // Clears the cached translator, so getTranslator() builds one for this test's locale.
        WebViewHelper.translator = null
        val activity = start("https://example.org/")
        activity.finishPage("https://example.org/", "Example Domain")
        val view = activity.webView()

        WebViewHelper.getTranslator().inject(view)
        val script = shadowOf(view).lastEvaluatedJavascript
        assertTrue(script.contains("includedLanguages:\"fr\""))
        assertTrue(script.contains("TranslateJavascriptBridge.onError(window.location.href)"))

        // The script's error path calls the bridge under that name; the tab stops counting as translated.
        val tab = activity.mModelHolder.tabSession.getTab(activity.mModelHolder.currentTab!!.id)
        // Set to a non-null value first, so the reset done by the bridge's onError can be seen.
        tab.translatedDomain = "example.org"
        (shadowOf(view).getJavascriptInterface("TranslateJavascriptBridge") as JsErrorBridge).onError("https://example.org/")
        settle()
        assertNull(tab.translatedDomain)

        // New device languages: the cached list and script are forgotten.
        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        settle()
        assertNull(AppContext.languageList)
        assertNull(WebViewHelper.translator.script)
    }

    @Test
    fun aMagicSearchQueryLoadsTheUrlTheStandInResolvesItTo() {
        val activity = start()
        // With no resolver to answer, the magic-search tab says so and shows the sparkle.
        activity.mModelHolder.loadUrl("browserq://galneren?q=rain+tomorrow")
        // Resolution happens off the main thread, so the omnibar is polled until it shows the
        // not-available text.
        waitFor { activity.omnibar() == activity.getString(R.string.website_not_available) }
        val icon = activity.findViewById<ImageView>(R.id.security_level)
        assertEquals(activity.getString(R.string.magic_search), icon.contentDescription)

        // Reload asks again, and now the stand-in answers.
        MagicSearchServer.start().use {
            activity.mModelHolder.reload()
            waitFor { shadowOf(activity.webView()).lastLoadedUrl == "https://weather.example/forecast" }
            activity.finishPage("https://weather.example/forecast", "Forecast")
            assertEquals("Forecast", activity.omnibar())
            assertEquals(activity.getString(R.string.secure_connection), icon.contentDescription)
        }
    }

    /**
     * Polls the condition for up to 10 seconds; each round sleeps 10 ms and settles, and the
     * assertion fails the test once the deadline passes.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            settle()
        }
    }
}
