/*
 * Runs DownloadItemLoader against a local MockWebServer and checks both the DownloadItem it builds
 * and the HEAD request it sends. The server starts when the test instance is created and shuts
 * down after each test, and each test queues exactly one response.
 */
package app.download

import android.webkit.CookieManager
import com.talvelor.browserq.engine.WebUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadItemLoaderTest {
    private val server = MockWebServer().apply { start() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun headRequestNamesTheDownloadFromItsDisposition() {
        server.enqueue(MockResponse()
            .setHeader("Content-Disposition", "attachment; filename=\"r.pdf\"")
            .setHeader("Content-Type", "application/pdf; charset=binary"))
        val url = server.url("/report?id=1").toString()
        // Set before the loader runs, so the HEAD request carries it as its Cookie header.
        CookieManager.getInstance().setCookie(url, "session=42")

        // get() is called on the test thread and its result is cast to DownloadItem.
        val item = DownloadItemLoader(url, "https://host/page").get() as DownloadItem

        assertEquals("r.pdf", item.fileName)
        assertEquals("application/pdf", item.mimeType)
        assertEquals(WebUtils.getMobileUserAgent(), item.userAgent)
        assertEquals("https://host/page", item.referer)
        // The loader's one request must be a HEAD and keep both path and query.
        val head = server.takeRequest()
        assertEquals("HEAD", head.method)
        assertEquals("/report?id=1", head.path)
        assertEquals("session=42", head.getHeader("Cookie"))
        assertEquals(WebUtils.getMobileUserAgent(), head.getHeader("User-Agent"))
        assertEquals("https://host/page", head.getHeader("Referer"))
    }

    @Test
    fun anErrorStatusLeavesTheNameToTheUrl() {
        server.enqueue(MockResponse().setResponseCode(404).setHeader("Content-Type", "text/html"))

        val item = DownloadItemLoader(server.url("/files/data.csv").toString(), null).get() as DownloadItem

        // The 404's Content-Type is ignored: mimeType stays null, and the name comes from the
        // URL's last path segment.
        assertEquals("data.csv", item.fileName)
        assertNull(item.mimeType)
    }
}
