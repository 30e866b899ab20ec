/*
 * Prints from a full browser screen by two routes, Ctrl+P and the page's own window.print, and
 * checks the jobs RecordingPrintManager records. PrintableWebView shadows WebView so that a print
 * adapter exists and the visual-state callback completes at once. Before each test the page is
 * reported finished, the looper is flushed and the recorded jobs are cleared, so the assertions
 * see only jobs made by the test itself.
 */
package app.print

import android.content.DialogInterface
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.webkit.WebView
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import app.download2.BrowserScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.ShadowDialog

/**
 * The engine's part: a WebView under Robolectric renders nothing, so its print adapter is a plain one
 * and the page's next frame counts as drawn at once.
 */
@Implements(WebView::class)
class PrintableWebView : ShadowWebView() {
    @Implementation
    fun postVisualStateCallback(requestId: Long, callback: WebView.VisualStateCallback) = callback.onComplete(requestId)

    @Implementation
    fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        override fun onLayout(a: PrintAttributes?, b: PrintAttributes?, c: CancellationSignal?, d: LayoutResultCallback?, e: Bundle?) {}
        override fun onWrite(a: Array<out PageRange>?, b: ParcelFileDescriptor?, c: CancellationSignal?, d: WriteResultCallback?) {}
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingPrintManager::class, PrintableWebView::class])
class PrintFromBrowserTest {
    /**
     * Lazy: the screen opens on first use, in loadThePage.
     */
    private val activity by lazy { BrowserScreen.open("https://host/report") }
    private val webView by lazy { BrowserScreen.webView(activity) }

    @Before
    fun loadThePage() {
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://host/report")
        // waitFor { true } only idles the main looper once, running what onPageFinished posted.
        BrowserScreen.waitFor { true }
        // The jobs live in a companion list shared across tests, so they are cleared here.
        RecordingPrintManager.jobs.clear()
    }

    @Test
    fun ctrlPPrintsThePageUnderItsName() {
        // A key-down for P with the Ctrl meta state; no key-up is sent.
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON))
        // The job is named by the page URL.
        assertEquals("https://host/report", RecordingPrintManager.jobs.single().first)
    }

    @Test
    fun windowPrintAsksFirstAndADeclineHoldsForThePage() {
        // the page's window.print is pointed at the bridge once it has loaded
        assertEquals("(function(){window.print=function(){PJSB.onPrint()}})();", shadowOf(webView).lastEvaluatedJavascript)
        // The bridge is the object registered under PJSB, the name the injected script calls.
        val bridge = shadowOf(webView).getJavascriptInterface("PJSB") as PrintBridge

        bridge.onPrint()
        BrowserScreen.waitFor { ShadowDialog.getLatestDialog() != null }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // Accepting the prompt prints once.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        BrowserScreen.waitFor { !prompt.isShowing }
        assertEquals("https://host/report", RecordingPrintManager.jobs.single().first)

        bridge.onPrint()
        // !== compares identity, so this waits for a new dialog rather than the one just closed.
        BrowserScreen.waitFor { ShadowDialog.getLatestDialog() !== prompt }
        val declined = ShadowDialog.getLatestDialog() as AlertDialog
        declined.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        BrowserScreen.waitFor { !declined.isShowing }
        // After a decline, a further request shows no new dialog and prints nothing: the latest
        // dialog is still the declined one and the job count stays 1.
        bridge.onPrint()
        BrowserScreen.waitFor { true }
        assertSame(declined, ShadowDialog.getLatestDialog())
        assertEquals(1, RecordingPrintManager.jobs.size)
    }
}
