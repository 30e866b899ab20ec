/*
 * Holds the views and actions of the long-press menu for links, images, email and phone links. The
 * header and row views are lateinit and must be assigned before showError or any click.
 * ContextMenuTarget's fields describe the pressed item and must be filled before the menu shows.
 * Each click dismisses the popup, reads those fields, and either acts on the current tab through
 * the view model or sends an intent to another app.
 */
package app.webcontent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.browser.viewmodel.BrowserViewModel
import app.download2.DownloadRequest
import app.toolbar.BottomBarAgent
import com.talvelor.browserq.R
import com.talvelor.browserq.clipboard.ClipboardCopier
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import com.talvelor.browserq.menu.OverflowPopupWindow
import com.talvelor.browserq.utils.ContextUtils
import executor.ThreadPools

/**
 * The page's long-press menu. WebContentListener fills and shows it; ContextMenuTarget carries
 * out the row that is clicked.
 */
class ContextMenu(
    @JvmField val activity: Activity,
    @JvmField val incognito: Boolean,
    @JvmField val viewModel: BrowserViewModel,
    @JvmField val host: Activity,
    @JvmField val bottomBar: BottomBarAgent,
) {
    /** Target of the requestFocusNodeHref message, whose data WebContentListener reads. */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * The popup currently shown, if any; every row click dismisses it first.
     */
    @JvmField
    var popupMenu: OverflowPopupWindow? = null

    /**
     * A read-only view of popupMenu for Kotlin callers.
     */
    val popup: OverflowPopupWindow? get() = popupMenu

    /**
     * Its tag may hold the page's WebView, which the image download reads for the page url.
     */
    lateinit var rootView: View
    /**
     * One listener shared by all rows.
     */
    lateinit var clickListener: ContextMenuTarget

    // The header: title and subtitle beside the link's icon.
    lateinit var errorContainer: View
    lateinit var errorIcon: View
    lateinit var errorImage: ImageView
    lateinit var errorTitleView: TextView
    lateinit var errorDescriptionView: TextView

    // The rows, named by the layout's ids in WebContentListener.
    lateinit var dismissView: View
    lateinit var retryView: View
    lateinit var backView: View
    lateinit var shareView: View
    lateinit var copyView: View
    lateinit var openView: View
    lateinit var settingsView: View
    lateinit var bookmarkView: View
    lateinit var historyView: View
    lateinit var downloadView: View
    lateinit var homeView: View
    lateinit var tabView: View
    lateinit var menuView: View

    /** Shows the header with an icon for a mailto:, tel: or sms: link. */
    fun showError(icon: Int, title: String?, subtitle: String?) {
        errorContainer.visibility = View.VISIBLE
        errorIcon.visibility = View.VISIBLE
        errorImage.setImageResource(icon)
        // Without a title, the subtitle moves up into the title line and the description row is
        // hidden, so showError(icon, null, "x") shows just "x".
        if (title.isNullOrEmpty()) {
            errorTitleView.text = subtitle
            errorDescriptionView.visibility = View.GONE
        } else {
            errorTitleView.text = title
            errorDescriptionView.text = subtitle
            // With a title, the description row shows only when the subtitle has text.
            errorDescriptionView.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    inner class ContextMenuTarget : View.OnClickListener {
        /**
         * These describe the item last long-pressed. Any of them may be null, and they are read
         * only when a row is clicked.
         */
        @JvmField var url: String? = null
        @JvmField var title: String? = null
        @JvmField var imageUrl: String? = null
        @JvmField var mailtoParams: MailtoParams? = null
        @JvmField var phoneParams: PhoneParams? = null

        override fun onClick(view: View) {
            popupMenu?.dismiss()
            // A missing url is treated as empty, so every row can build its intent without a null
            // check.
            val link = url ?: ""
            // Only the header map of the mailto fields is needed here; it is null when
            // mailtoParams is unset.
            val mail = mailtoParams?.headers
            val phone = phoneParams
            // An id with no branch here only closes the menu.
            when (view.id) {
                // The header's icon opens a web link in this tab.
                R.id.fav_icon -> if (URLUtil.isNetworkUrl(link)) viewModel.loadUrl(link)
                // With CATEGORY_BROWSABLE added, only activities that declare that category can
                // take the link.
                R.id.open_context_menu -> start(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE))
                R.id.open_newtab_context_menu -> {
                    val title = title ?: ""
                    // openTab runs on the IO executor, off the main thread; a missing title
                    // becomes empty.
                    ThreadPools.IoPools.EXECUTOR.execute { viewModel.tabSession.openTab(link, title, false) }
                }
                // The incognito activity is started explicitly, with the link as its data.
                R.id.open_new_incognito_tab_context_menu ->
                    start(Intent(activity, IncognitoBrowserActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)))
                R.id.copy_link_context_menu -> copy(link)
                // EXTRA_SUBJECT takes the title field, which may be null.
                R.id.share_link_context_menu -> start(Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                        .putExtra(Intent.EXTRA_SUBJECT, title), null))
                R.id.download_image_context_menu -> {
                    val page = rootView.tag as? WebView
                    // imageUrl must be set for this row or the !! throws. The page url is null
                    // when the root's tag is not a WebView.
                    viewModel.downloads.value = DownloadRequest(imageUrl!!, page?.url)
                }
                R.id.send_email_menu -> {
                    // ACTION_SENDTO with a bare mailto: URI leaves only email apps as targets; the
                    // recipients travel in EXTRA_EMAIL instead.
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    // Comma lists are split and trimmed, so "a, b" becomes two addresses, a and b.
                    // A header that is absent adds no extra.
                    mail?.get("to")?.let { intent.putExtra(Intent.EXTRA_EMAIL, it.split(",").map(String::trim).toTypedArray()) }
                    mail?.get("cc")?.let { intent.putExtra(Intent.EXTRA_CC, it.split(",").map(String::trim).toTypedArray()) }
                    mail?.get("subject")?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
                    mail?.get("body")?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
                    start(intent)
                }
                R.id.add_email_to_contacts_menu -> start(Intent(ContactsContract.Intents.Insert.ACTION)
                    .setType(ContactsContract.RawContacts.CONTENT_TYPE).putExtra(ContactsContract.Intents.Insert.EMAIL, mail?.get("to")))
                R.id.copy_email_address_menu -> copy(mail?.get("to") ?: "")
                // Uri.encode escapes characters such as + or # so the number survives inside the
                // URI. ACTION_DIAL only fills in the dialer and places no call.
                R.id.call_menu -> start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone?.primary ?: ""))))
                // An smsto: URI with sms_body prefills the message with the link's fallback text.
                R.id.send_text_menu -> start(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phone?.primary ?: "")))
                    .putExtra("sms_body", phone?.fallback))
                R.id.add_telephone_to_contacts_menu -> start(Intent(ContactsContract.Intents.Insert.ACTION)
                    .setType(ContactsContract.RawContacts.CONTENT_TYPE).putExtra(ContactsContract.Intents.Insert.PHONE, phone?.primary))
                R.id.copy_number_menu -> copy(phone?.primary ?: "")
            }
        }

        /**
         * The activity's content view is passed as the anchor, and the incognito flag is passed
         * through.
         */
        private fun copy(text: String) =
            ClipboardCopier.copyToClipboard(text, activity, activity.findViewById(android.R.id.content), incognito)

        /** No app on the device may take this kind of link; then nothing starts. */
        private fun start(intent: Intent) {
            ContextUtils.tryStartActivity(activity, intent)
        }
    }
}
