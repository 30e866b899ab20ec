package com.talvelor.browserq.favicon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import app.imageloader.PicassoSingleton
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import executor.BackgroundThread
import favicon.FavIconQueries
import favicon.FavIconRequestFactory
import favicon.FavIconTranslator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileNotFoundException
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavIconsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val icons: FavIconQueries = FallbackSettingsStore.INSTANCE.favIconQueries

    private fun stored(host: String) = icons.HostQuery(host) { it.getBytes(0)!! }.executeAsOneOrNull()

    private fun icon(size: Int) = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /** What a row showing this url gets from Picasso, loaded off the main thread as Picasso wants. */
    private fun rowIcon(url: String, letterTile: Boolean): Bitmap? = Executors.newSingleThreadExecutor().submit<Bitmap?> {
        FavIconRequestFactory.createRequest(PicassoSingleton.get(), url, letterTile).resize(48, 48).get()
    }.get()

    @Test
    fun aPagesIconIsStoredForItsHostAndServedToRows() {
        icons.deleteByHost("icons.example")
        val translator = FavIconTranslator.getInstance()
        translator.onReceivedIcon("https://icons.example/a", icon(16))
        translator.onReceivedIcon("https://icons.example/b", icon(32))
        translator.onReceivedIcon("https://icons.example/c", icon(24))
        shadowOf(BackgroundThread.getInstance().looper).idleFor(Duration.ofSeconds(1))
        var png = stored("icons.example")
        for (i in 1..100) {
            if (png != null) break
            Thread.sleep(20) // the store runs on the I/O pool
            png = stored("icons.example")
        }
        // the largest of the icons the host showed
        assertEquals(32, BitmapFactory.decodeByteArray(png, 0, png!!.size).width)

        assertEquals(Color.RED, rowIcon("https://icons.example/other", false)!!.getPixel(24, 24))
    }

    @Test
    fun aHostWithoutAnIconGetsALetterTile() {
        val tile = rowIcon("https://www.noicon.example/", true)!!
        assertEquals(48, tile.width)
        assertEquals(app.getColor(R.color.pixelBlue500), tile.getPixel(2, 24))
    }

    @Test
    fun theProviderOpensAStoredIconAsAPngFileItDeletesWhenClosed() {
        icons.insert("shared.example", byteArrayOf(1, 2, 3), 1, 1, -1)
        val resolver = app.contentResolver
        val bytes = resolver.openInputStream(Uri.parse("content://com.talvelor.browserq.favicon/shared.example"))!!.use { it.readBytes() }
        assertEquals(listOf<Byte>(1, 2, 3), bytes.toList())
        assertEquals("image/png", resolver.getType(Uri.parse("content://com.talvelor.browserq.favicon/shared.example")))
        shadowOf(BackgroundThread.getInstance().looper).idle()
        assertTrue(app.cacheDir.listFiles()!!.none { it.name.startsWith("shared.example") })

        try {
            resolver.openInputStream(Uri.parse("content://com.talvelor.browserq.favicon/unknown.example"))
            throw AssertionError("opened a missing icon")
        } catch (expected: FileNotFoundException) {
        }
    }
}
