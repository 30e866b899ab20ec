package webview

import android.content.Intent
import android.webkit.WebView
import app.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TranslateTest.DrawingWebView::class])
class TranslateTest {
    /** Plays the engine: the page's next frame is drawn at once. */
    @Implements(WebView::class)
    class DrawingWebView : ShadowWebView() {
        @Implementation
        fun postVisualStateCallback(requestId: Long, callback: WebView.VisualStateCallback) =
            callback.onComplete(requestId)
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "fr-rFR")
    fun translateEvaluatesTheScriptWithTheDeviceLanguagesUntilTheLocaleChanges() {
        val webView = WebView(app)
        TranslatorHolder.getTranslator().inject(webView)

        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script.contains("includedLanguages:\"fr\""))
        // The page's error path calls the bridge under this name.
        assertTrue(script.contains("TranslateJavascriptBridge.onError(window.location.href)"))
        assertEquals("fr", AppContext.languageList)

        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, AppContext.languageList)
        assertEquals(null, TranslatorHolder.translator.script)
    }
}
