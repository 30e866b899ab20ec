/*
 * Robolectric tests for page icons: the icons a page's web view receives are stored per host as
 * PNG bytes, the favorites grid and the row loader show them, a letter tile stands in when a host
 * has none, and a content provider serves a stored icon as a PNG stream. All tests share the
 * process-wide fallback store. Each test therefore deletes or inserts its own host's row before
 * reading it, and removes any bookmark it adds. The store and Picasso work on other threads, so
 * settle polls with short sleeps while advancing the main looper until a condition holds.
 */
package com.talvelor.browserq.favicon

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.talvelor.browserq.tabs.view.BrowserActivity
import org.robolectric.Robolectric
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

    /**
     * Reads column 0 of the host's row as bytes. It returns null when the host has no row, and the
     * !! assumes a stored row always has bytes.
     */
    private fun stored(host: String) = icons.HostQuery(host) { it.getBytes(0)!! }.executeAsOneOrNull()

    /**
     * A solid red square, so a cell showing it can be checked by sampling a single pixel.
     */
    private fun icon(size: Int) = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /** What a row showing this url gets from Picasso (Picasso.get works off the main thread). */
    private fun rowIcon(url: String, letterTile: Boolean): Bitmap? = Executors.newSingleThreadExecutor().submit<Bitmap?> {
        // The resize to 48 by 48 is why the letter-tile test expects a width of 48.
        FavIconRequestFactory.createRequest(PicassoSingleton.get(), url, letterTile).resize(48, 48).get()
    }.get()

    /**
     * Runs up to 100 rounds of a 20 ms real sleep plus 250 ms of main-looper time, about 2 s of
     * wall time, then fails with "timed out". The default condition returns after the first round.
     */
    private fun settle(until: () -> Boolean = { true }) {
        for (i in 1..100) {
            Thread.sleep(20) // the store and Picasso work on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (until()) return
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aPagesIconIsStoredForItsHostAndTheFavoritesGridShowsIt() {
        icons.deleteByHost("icons.example")
        val bookmarks = FallbackSettingsStore.INSTANCE.bookmarkQueries
        // The favorites folder is the single root child of type 3. single throws if there is none
        // or more than one.
        val favorites = bookmarks.selectChildren(null).executeAsList().single { it.type == 3 }.id
        // A bookmark under the favorites folder, so the new-tab grid has a cell for this host.
        bookmarks.insert(1, "https://icons.example/", "Icons", false, favorites)
        val controller = Robolectric.buildActivity(BrowserActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://icons.example/a")).setClass(app, BrowserActivity::class.java)).setup()
        settle()
        val activity = controller.get()
        val view = activity.webContentAgent.currentWebView()!!
        // The icon is tied to the page the web view's history reports as current, so the entry is
        // pushed before any icon arrives.
        shadowOf(view).pushEntryToHistory("https://icons.example/a")
        // The sizes arrive out of order, 16 then 32 then 24. Expecting 32 later shows that the
        // largest is kept, not the first or the last.
        for (size in listOf(16, 32, 24)) shadowOf(view).webChromeClient.onReceivedIcon(view, icon(size))
        // Storing is posted to the background thread's looper, which Robolectric runs only when it
        // is advanced.
        shadowOf(BackgroundThread.getInstance().looper).idleFor(Duration.ofSeconds(1))
        settle { stored("icons.example") != null }
        // the largest of the icons the host showed
        val png = stored("icons.example")!!
        assertEquals(32, BitmapFactory.decodeByteArray(png, 0, png.size).width)

        // Opening a new tab shows the favorites grid, whose cell for the bookmarked host should
        // load the stored icon.
        activity.findViewById<View>(R.id.new_tab_action).performClick()
        fun cellIcon() = (activity.findViewById<ImageView>(R.id.fav_icon).drawable as? BitmapDrawable)?.bitmap
        settle { cellIcon() != null }
        // Pixel (20, 20) lies inside the scaled icon, so it must be the red of the stored bitmap.
        assertEquals(Color.RED, cellIcon()!!.getPixel(20, 20))
        controller.pause().stop().destroy()
        // Removes the bookmark so that later tests find no leftover cell in the shared store.
        for (b in bookmarks.selectChildren(favorites).executeAsList()) if (b.url == "https://icons.example/") bookmarks.delete(b.id)
    }

    @Test
    fun aHostWithoutAnIconGetsALetterTile() {
        val tile = rowIcon("https://www.noicon.example/", true)!!
        assertEquals(48, tile.width)
        // Pixel x 2 at mid-height falls on the tile's background, which must be the app's blue
        // colour.
        assertEquals(app.getColor(R.color.pixelBlue500), tile.getPixel(2, 24))
    }

    @Test
    fun theProviderOpensAStoredIconAsAPngFileItDeletesWhenClosed() {
        // A three-byte row. The provider returns the bytes unchanged, so they need not form a
        // valid image.
        icons.insert("shared.example", byteArrayOf(1, 2, 3), 1, 1, -1)
        val resolver = app.contentResolver
        val bytes = resolver.openInputStream(Uri.parse("content://com.talvelor.browserq.favicon/shared.example"))!!.use { it.readBytes() }
        assertEquals(listOf<Byte>(1, 2, 3), bytes.toList())
        assertEquals("image/png", resolver.getType(Uri.parse("content://com.talvelor.browserq.favicon/shared.example")))
        // Running the background looper lets the temporary cache file be deleted after the stream
        // has closed. No file starting with the host name may remain.
        shadowOf(BackgroundThread.getInstance().looper).idle()
        assertTrue(app.cacheDir.listFiles()!!.none { it.name.startsWith("shared.example") })

        // A host with no row must raise FileNotFoundException; reaching the throw fails the test.
        try {
            resolver.openInputStream(Uri.parse("content://com.talvelor.browserq.favicon/unknown.example"))
            throw AssertionError("opened a missing icon")
        } catch (expected: FileNotFoundException) {
        }
    }
}
