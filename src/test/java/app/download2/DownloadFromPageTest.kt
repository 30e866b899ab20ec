/*
 * Drives a download from a page end to end. The browser screen opens, the WebView's download
 * listener is fired for a URL on MockWebServer, and the test checks what reaches Robolectric's
 * shadow DownloadManager and the snackbar or prompt that follows. A download-provider package is
 * installed before each test, so the second test has a package to disable and a settings page to
 * expect.
 */
package app.download2

import android.app.DownloadManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings
import android.webkit.CookieManager
import android.widget.Button
import com.talvelor.browserq.engine.WebUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.util.Pair as APair

@RunWith(RobolectricTestRunner::class)
class DownloadFromPageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer().apply { start() }
    /**
     * A getter, so each read fetches the shadow anew from the system service.
     */
    private val downloads get() = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    @Before
    fun installDownloadProvider() {
        // Both packageName fields are set, on PackageInfo and on its ApplicationInfo, so the
        // package is registered under that name.
        val info = PackageInfo().apply {
            packageName = "com.android.providers.downloads"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.providers.downloads" }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    @After
    fun stop() = server.shutdown()

    private fun pageAsksFor(path: String) = BrowserScreen.open("https://host/page").also {
        val url = server.url(path).toString()
        CookieManager.getInstance().setCookie(url, "session=42")
        // The agent argument "agent" does not reach the request, whose User-Agent is
        // WebUtils.getMobileUserAgent(); the listener's type and length are likewise not what the
        // assertions check.
        shadowOf(BrowserScreen.webView(it)).downloadListener.onDownloadStart(url, "agent", "", "application/pdf", 10)
    }

    @Test
    fun aPageDownloadIsEnqueuedUnderItsDispositionName() {
        server.enqueue(MockResponse().setHeader("Content-Disposition", "attachment; filename=\"r.pdf\"").setHeader("Content-Type", "application/pdf"))
        val activity = pageAsksFor("/report?id=1")

        // The request is enqueued off the test's call path, so the test waits until the shadow has
        // recorded it.
        BrowserScreen.waitFor { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        // The URI is the server URL unchanged, query included, while the title comes from the
        // disposition header.
        assertEquals(server.url("/report?id=1").toString(), request.uri.toString())
        assertEquals("r.pdf", request.title)
        assertEquals("application/pdf", request.mimeType)
        // Headers are compared as an ordered list: Cookie, then User-Agent, then Referer set to
        // the page's URL.
        assertEquals(listOf(APair("Cookie", "session=42"), APair("User-Agent", WebUtils.getMobileUserAgent()), APair("Referer", "https://host/page")),
            request.requestHeaders)
        // the snackbar offers to open the downloads
        BrowserScreen.waitFor { "Downloading…" in BrowserScreen.texts(activity.window.decorView) }
        BrowserScreen.find<Button>(activity.window.decorView) { it.text == "Open" }.performClick()
        // Open starts the system downloads view.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun aTurnedOffDownloadManagerOffersToEnableIt() {
        // COMPONENT_ENABLED_STATE_DISABLED_USER stands for a user who turned the provider off.
        app.packageManager.setApplicationEnabledSetting("com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0)
        server.enqueue(MockResponse())
        val activity = pageAsksFor("/file.zip")

        BrowserScreen.waitFor { "The download manager is turned off" in BrowserScreen.texts(activity.window.decorView) }
        // Nothing is enqueued while the provider is disabled.
        assertEquals(0, downloads.requestCount)
        BrowserScreen.find<Button>(activity.window.decorView) { it.text == "Enable" }.performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent points at the provider's own details page through a package: URI.
        assertEquals("package:com.android.providers.downloads", settings.dataString)
        // After the prompt, the held pending download is cleared.
        assertTrue(activity.mModelHolder.pendingDownload.value == null)
    }
}
