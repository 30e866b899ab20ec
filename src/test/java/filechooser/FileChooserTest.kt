/*
 * Drives the app's file chooser by calling the WebChromeClient the WebView was given, as the
 * engine would, then answers the started picker through Robolectric's activity shadow. The first
 * round hands back one picked content URI and expects it returned in a one-element array. The
 * second round cancels and expects null.
 */
package filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import app.download2.BrowserScreen
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FileChooserTest {
    /**
     * Open mode, with one real accept type and one empty one.
     */
    private val params = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*", "")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    @Test
    fun aPickedFileIsHandedBackAndACancelHandsBackNone() {
        val activity = BrowserScreen.open("https://host/upload")
        val webView = BrowserScreen.webView(activity)
        val answers = mutableListOf<Array<Uri>?>()
        val picked = Uri.parse("content://media/external/images/7")

        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answers.add(it) }, params)
        BrowserScreen.waitFor { true }
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertArrayEquals(arrayOf("image/*"), picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        BrowserScreen.waitFor { answers.size == 1 }
        // The data URI of a RESULT_OK reply comes back as the only element of the array.
        assertArrayEquals(arrayOf(picked), answers[0])

        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answers.add(it) }, params)
        BrowserScreen.waitFor { true }
        // RESULT_CANCELED with no data intent must reach the callback as null, not as an empty
        // array.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        BrowserScreen.waitFor { answers.size == 2 }
        assertNull(answers[1])
    }
}
