/*
 * Drives the web content long-press menu in a browser activity opened on one page. longPress
 * stands in for the engine: it sets the WebView's hit-test result, sends a touch-down and then
 * fires the long-click listener, and returns the root view of the popup that opens. shown lists
 * the ids of the menu's visible views, and the tests keep only those in ROWS before comparing.
 * Clicking a row is checked through the resulting tab list, the clipboard or the next started
 * activity.
 */
package app.webcontent

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView.HitTestResult
import app.download2.BrowserScreen
import com.talvelor.browserq.R
import com.talvelor.browserq.tabs.view.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class LongPressMenuTest {
    /**
     * Lazy, so the activity opens on first use inside a test, and each test instance opens its
     * own.
     */
    private val activity by lazy { BrowserScreen.open("https://host/page") }

    /** Plays the engine: a long press at (40, 60) on something of this type and URL. */
    private fun longPress(type: Int, url: String): View {
        val webView = BrowserScreen.webView(activity)
        // The shadow WebView answers hitTestResult with this type and URL, which is what the menu
        // reads to choose its rows.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, url))
        val now = SystemClock.uptimeMillis()
        // The touch-down comes before the long click, in the order the engine would deliver them.
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 60f, 0))
        shadowOf(webView).onLongClickListener.onLongClick(webView)
        BrowserScreen.waitFor { true }
        val menu = activity.webContentAgent.contextMenu
        assertTrue(menu.popupMenu!!.isShowing)
        return menu.rootView
    }

    /**
     * isShown also requires every ancestor to be visible, so rows inside a hidden section drop
     * out. Views without an id are skipped.
     */
    private fun shown(menu: View) = BrowserScreen.all(menu).filter { it.id != View.NO_ID && it.isShown }.map { it.id }

    @Test
    fun aLinksMenuOpensItInANewTab() {
        val menu = longPress(HitTestResult.SRC_ANCHOR_TYPE, "https://host/next")
        // the tab database outlives a test in this sandbox, so the count is taken first (one tab when run alone)
        val tabs = activity.mModelHolder.tabsLive.value!!.size
        assertTrue(shown(menu).containsAll(listOf(R.id.open_newtab_context_menu, R.id.open_new_incognito_tab_context_menu,
            R.id.copy_link_context_menu, R.id.share_link_context_menu)))

        menu.findViewById<View>(R.id.open_newtab_context_menu).performClick()
        // Waits for exactly one more tab than before the click. Then checks that one tab has the
        // link's URL and that the popup has closed.
        BrowserScreen.waitFor { activity.mModelHolder.tabsLive.value!!.size == tabs + 1 }
        assertTrue(activity.mModelHolder.tabsLive.value!!.any { it.url == "https://host/next" })
        assertTrue(!activity.webContentAgent.contextMenu.popupMenu!!.isShowing)
    }

    @Test
    fun copyPutsTheLinkOnTheClipboardAndShareSendsIt() {
        longPress(HitTestResult.SRC_ANCHOR_TYPE, "https://host/next").findViewById<View>(R.id.copy_link_context_menu).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://host/next", clipboard.primaryClip!!.getItemAt(0).text)

        longPress(HitTestResult.SRC_ANCHOR_TYPE, "https://host/next").findViewById<View>(R.id.share_link_context_menu).performClick()
        // The started activity carries the share intent in EXTRA_INTENT, the way a chooser intent
        // wraps its target.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://host/next", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun phoneAndMailLinksGetTheirOwnRows() {
        // A phone-type hit with an sms: URL. Filtering to ROWS and sorting compares only which
        // rows show, not their order.
        var menu = longPress(HitTestResult.PHONE_TYPE, "sms:+15550100?body=See%20you")
        assertEquals(listOf(R.id.send_text_menu, R.id.call_menu, R.id.add_telephone_to_contacts_menu, R.id.copy_number_menu).sorted(),
            shown(menu).filter { it in ROWS }.sorted())
        menu.findViewById<View>(R.id.send_text_menu).performClick()
        val text = shadowOf(activity).nextStartedActivity
        // The number becomes an smsto: URI with the plus sign percent-encoded, and the query's
        // body is decoded from "See%20you" into the sms_body extra.
        assertEquals("smsto:%2B15550100", text.dataString)
        assertEquals("See you", text.getStringExtra("sms_body"))

        // The mailto query is split up: the address goes to EXTRA_EMAIL, cc to EXTRA_CC and
        // subject to EXTRA_SUBJECT, each checked on the started intent.
        menu = longPress(HitTestResult.EMAIL_TYPE, "mailto:a@host.example?cc=b@host.example&subject=Hi")
        assertEquals(listOf(R.id.send_email_menu, R.id.add_email_to_contacts_menu, R.id.copy_email_address_menu).sorted(),
            shown(menu).filter { it in ROWS }.sorted())
        menu.findViewById<View>(R.id.send_email_menu).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("a@host.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(listOf("b@host.example"), mail.getStringArrayExtra(Intent.EXTRA_CC)!!.toList())
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    companion object {
        /**
         * Every menu row id the tests know. shown results are filtered through it so other views
         * with ids do not affect the comparisons.
         */
        val ROWS = listOf(R.id.open_context_menu, R.id.open_newtab_context_menu, R.id.open_new_incognito_tab_context_menu,
            R.id.copy_link_context_menu, R.id.share_link_context_menu, R.id.download_image_context_menu, R.id.send_email_menu,
            R.id.add_email_to_contacts_menu, R.id.copy_email_address_menu, R.id.call_menu, R.id.send_text_menu,
            R.id.add_telephone_to_contacts_menu, R.id.copy_number_menu)
    }
}
