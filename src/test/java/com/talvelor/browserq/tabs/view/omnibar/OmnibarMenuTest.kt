/*
 * One Robolectric test of the omnibar's long-press menu. It opens the browser screen on a URL and
 * waits until the omnibar is bound to that page, so the menu acts on the right link. The copy item
 * puts the URL on the clipboard and closes the menu. A second long press shows the same menu
 * object again, and the share item starts a chooser.
 */
package com.talvelor.browserq.tabs.view.omnibar

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import app.download2.BrowserScreen
import com.talvelor.browserq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OmnibarMenuTest {
    @Test
    fun theOmnibarsLongPressMenuCopiesAndSharesThePagesLink() {
        val activity = BrowserScreen.open("https://host/page")
        val omnibar = activity.omnibarAgent
        BrowserScreen.waitFor { omnibar.boundState?.page?.url == "https://host/page" }

        shadowOf(omnibar.tabs).onLongClickListener.onLongClick(omnibar.tabs)
        val menu = omnibar.overflowMenu!!
        assertTrue(menu.isShowing)
        menu.contentView.findViewById<View>(R.id.menu_copy_link_omnibar).performClick()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://host/page", clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(!menu.isShowing)

        shadowOf(omnibar.tabs).onLongClickListener.onLongClick(omnibar.tabs)
        menu.contentView.findViewById<View>(R.id.menu_share_link_omnibar).performClick()
        // The started activity is a chooser, and the share intent it wraps carries the URL as
        // EXTRA_TEXT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://host/page", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
