/*
 * Checks that GalneRenResolver.resolveUrl turns free text into the url a MagicSearchServer answers
 * with. It fails with GalneRenException when the answer has no url or no server answers. A server
 * starts with each test instance and is closed after the test, and the last test points the
 * resolver elsewhere through a stored setting.
 */
package app.galneren

import com.talvelor.browserq.galneren.GalneRenException
import com.talvelor.browserq.stubs.MagicSearchServer
import com.talvelor.browserq.work.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalneRenResolverTest {
    private val server = MagicSearchServer.start()

    @After
    fun close() = server.close()

    @Test
    fun aQueryResolvesToTheUrlOfTheStandInsBestMatch() {
        // Different queries give different urls, so the query text decides the answer.
        assertEquals("https://weather.example/forecast", GalneRenResolver.resolveUrl("will it rain tomorrow?"))
        assertEquals("https://recipes.example/pasta", GalneRenResolver.resolveUrl("pasta for dinner"))
    }

    @Test
    fun noMatchOrNoServerFailsWithGalneRenException() {
        // The answer has no url.
        assertThrows(GalneRenException::class.java) { GalneRenResolver.resolveUrl("zebra") }
        // The setting points where nothing listens.
        server.close()
        assertThrows(GalneRenException::class.java) { GalneRenResolver.resolveUrl("rain") }
    }

    @Test
    fun theSettingPointsTheResolverAtAnotherServer() {
        // The port is read back from the socket, so the setting names wherever this second server
        // listens.
        MagicSearchServer(0).use { other ->
            PreferenceStore.open("magic_search").edit()
                .putString(GalneRenResolver.SERVER, "http://127.0.0.1:${other.socket.localPort}/galneren?q=%s").commit()
            // Closing the default server shows that the answer can only come from the other one.
            server.close()
            assertEquals("https://news.example/", GalneRenResolver.resolveUrl("world news"))
        }
    }
}
