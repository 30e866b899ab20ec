/*
 * Test helpers that launch BrowserActivity on a VIEW intent and then drive Robolectric's main
 * looper until a condition holds. open waits for the first WebView, so webView can cast it right
 * away. find, all and texts walk a view tree depth first, for tests that press buttons or look for
 * text.
 */
package app.download2

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.tabs.view.webcontent.BrowserQWebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The browser screen opened on a URL, as a new user would, for the tests that act on a page. */
object BrowserScreen {
    fun open(url: String): BrowserActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        waitFor { activity.webContentAgent.currentWebView() != null }
        return activity
    }

    fun webView(activity: BrowserActivity) = activity.webContentAgent.currentWebView() as BrowserQWebView

    /** Runs the main looper until the condition holds; the database and downloads work on other threads. */
    fun waitFor(condition: () -> Boolean) {
        // The 30-second deadline turns a condition that never holds into an IllegalStateException
        // reading timed out, rather than a hung test.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Idling runs posted main-thread work before each check, so waitFor { true } just
            // flushes the looper once.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep leaves the other threads time to post their results.
            Thread.sleep(20)
        }
    }

    /**
     * first throws NoSuchElementException when no view of type T passes the test.
     */
    inline fun <reified T : View> find(view: View, crossinline test: (T) -> Boolean): T = all(view).filterIsInstance<T>().first { test(it) }

    /**
     * Pre-order: the view itself, then each child's subtree in child order.
     */
    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    fun texts(view: View): List<String> = when {
        // Buttons are TextViews, so their labels are collected too.
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
