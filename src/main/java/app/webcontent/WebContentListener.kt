/*
 * Builds a context menu for a long-press in a WebView, and turns window insets into margins on an
 * action-mode bar and a status guard view. onContextMenuRequested reads the hit test and the
 * focused node's href and keeps the link, the image or both, depending on the hit type. On its
 * first call that shows a menu it inflates and wires every row. On each call it hides all rows,
 * shows the rows that fit each matching scheme, and opens the popup at the touch point.
 * onApplyWindowInsets keeps its views and scratch rects in the delegate between passes, and may
 * pass on a top inset of 0.
 */
package app.webcontent

import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebView.HitTestResult
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.ViewUtils
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import android.net.ParseException
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talvelor.browserq.R
import app.imageloader.PicassoSingleton
import com.talvelor.browserq.app.listener.Listener
import prefs.Prefs
import favicon.FavIconFetcher
import favicon.FavIconRequestFactory
import com.talvelor.browserq.menu.OverflowPopupWindow
import com.talvelor.browserq.tabs.view.webcontent.WebContentController
import com.squareup.picasso.RequestCreator
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern

/**
 * Each method casts target to the type it needs: a LinkedHashSet of listeners for removeListener,
 * a WebContentController for onContextMenuRequested, and a DelegateWindowState for
 * onApplyWindowInsets. Calling a method on an instance built with a different target throws
 * ClassCastException.
 */
class WebContentListener : OnApplyWindowInsetsListener {
    val target: Any

    /**
     * The no-argument constructor makes target an empty LinkedHashSet, so an instance built this
     * way suits only removeListener.
     */
    constructor() {
        target = LinkedHashSet<Any?>()
    }

    constructor(target: Any) {
        this.target = target
    }

    @Synchronized
    fun removeListener(listener: Listener?) {
        @Suppress("UNCHECKED_CAST")
        val listeners: LinkedHashSet<Listener?> = target as LinkedHashSet<Listener?>
        listeners.remove(listener)
    }

    /**
     * Returns true only when the popup is shown. It returns false for any hit type other than the
     * five handled below, and when no remaining URL is a mailto, cellular, geo or network URL.
     */
    fun onContextMenuRequested(webView: WebView, x: Float, y: Float): Boolean {
        val contentController = target as WebContentController
        val contextMenu = contentController.contextMenu
        val hitTest = webView.hitTestResult
        var imageUrl = hitTest.extra
        // The bundle is read straight after requestFocusNodeHref fills the message. If it has no
        // "url", the hit test's extra is used as the link instead.
        val message = contextMenu.handler.obtainMessage()
        webView.requestFocusNodeHref(message)
        val data = message.data
        var linkUrl = data.getString("url")
        if (linkUrl == null) {
            linkUrl = hitTest.extra
        }
        var title = data.getString("title")
        if (title != null) {
            // Each run of whitespace, newlines included, becomes one space, and then both ends are
            // trimmed, e.g. "  Read\n  more " becomes " Read more " and then "Read more".
            title = title.replace("\\s+".toRegex(), " ")
            title = title.trim { it <= ' ' }
        }
        // Phone, geo and email hits keep only the link, a plain image keeps only the image URL, an
        // anchor keeps only the link, and an image anchor keeps both. Any other type returns false
        // at once.
        when (hitTest.type) {
            HitTestResult.PHONE_TYPE, HitTestResult.GEO_TYPE, HitTestResult.EMAIL_TYPE -> imageUrl = null
            HitTestResult.IMAGE_TYPE -> linkUrl = null
            HitTestResult.SRC_ANCHOR_TYPE -> imageUrl = null
            HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                // Both the link and the image are kept.
            }

            else -> return false
        }
        val isMailto = linkUrl != null && linkUrl.startsWith("mailto:")
        val isCelluarScheme = FavIconFetcher.isIntentUrl(linkUrl)
        val isGeo = linkUrl != null && linkUrl.startsWith("geo:")
        // URLUtil.isNetworkUrl is false for null, so a URL cleared by the hit type above never
        // counts as a network URL.
        val linkUrlIsNetworkUrl = URLUtil.isNetworkUrl(linkUrl)
        val imageUrlIsNetworkUrl = URLUtil.isNetworkUrl(imageUrl)

        // More than one flag can hold at once, such as a network link together with a network
        // image. Each matching block below adds its rows to the same popup.
        if (isMailto || isCelluarScheme || isGeo || linkUrlIsNetworkUrl || imageUrlIsNetworkUrl) {
            // Views are inflated and click listeners attached only while popupMenu is null. Later
            // calls reuse the same views.
            if (contextMenu.popupMenu == null) {
                val activity = contextMenu.activity
                // The layout is inflated with no parent, so nothing here applies its root's layout
                // params.
                contextMenu.rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.webview_menu, null)

                contextMenu.popupMenu = OverflowPopupWindow(
                    contextMenu.rootView,
                    activity.window.decorView,
                    activity
                )

                // One listener object serves every clickable row and the header image. It also
                // carries the URL, title and params set for each menu below.
                contextMenu.clickListener = contextMenu.ContextMenuTarget()

                contextMenu.errorContainer = contextMenu.rootView.findViewById(R.id.menu_header)
                contextMenu.errorIcon = contextMenu.rootView.findViewById(R.id.header_divider)
                contextMenu.errorImage = contextMenu.rootView.findViewById(R.id.fav_icon)
                contextMenu.errorImage.setOnClickListener(contextMenu.clickListener)
                contextMenu.errorTitleView = contextMenu.rootView.findViewById(R.id.title)
                contextMenu.errorDescriptionView = contextMenu.rootView.findViewById(R.id.subtitle)

                contextMenu.dismissView = contextMenu.rootView.findViewById(R.id.open_context_menu)
                contextMenu.dismissView.setOnClickListener(contextMenu.clickListener)

                contextMenu.retryView = contextMenu.rootView.findViewById(R.id.open_newtab_context_menu)
                contextMenu.retryView.setOnClickListener(contextMenu.clickListener)

                contextMenu.backView = contextMenu.rootView.findViewById(R.id.open_new_incognito_tab_context_menu)
                contextMenu.backView.setOnClickListener(contextMenu.clickListener)

                contextMenu.shareView = contextMenu.rootView.findViewById(R.id.copy_link_context_menu)
                contextMenu.shareView.setOnClickListener(contextMenu.clickListener)

                contextMenu.copyView = contextMenu.rootView.findViewById(R.id.share_link_context_menu)
                contextMenu.copyView.setOnClickListener(contextMenu.clickListener)

                contextMenu.openView = contextMenu.rootView.findViewById(R.id.download_image_context_menu)
                contextMenu.openView.setOnClickListener(contextMenu.clickListener)

                contextMenu.settingsView = contextMenu.rootView.findViewById(R.id.send_email_menu)
                contextMenu.settingsView.setOnClickListener(contextMenu.clickListener)

                contextMenu.bookmarkView = contextMenu.rootView.findViewById(R.id.add_email_to_contacts_menu)
                contextMenu.bookmarkView.setOnClickListener(contextMenu.clickListener)

                contextMenu.historyView = contextMenu.rootView.findViewById(R.id.copy_email_address_menu)
                contextMenu.historyView.setOnClickListener(contextMenu.clickListener)

                contextMenu.downloadView = contextMenu.rootView.findViewById(R.id.call_menu)
                contextMenu.downloadView.setOnClickListener(contextMenu.clickListener)

                contextMenu.homeView = contextMenu.rootView.findViewById(R.id.send_text_menu)
                contextMenu.homeView.setOnClickListener(contextMenu.clickListener)

                contextMenu.tabView = contextMenu.rootView.findViewById(R.id.add_telephone_to_contacts_menu)
                contextMenu.tabView.setOnClickListener(contextMenu.clickListener)

                contextMenu.menuView = contextMenu.rootView.findViewById(R.id.copy_number_menu)
                contextMenu.menuView.setOnClickListener(contextMenu.clickListener)
            }

            // The root is tagged on every show, so the tag always names the WebView of the menu
            // now being built.
            contextMenu.rootView.tag = webView
            // The views are reused, so every row starts hidden on each call. The blocks below then
            // show only the rows that fit the current hit.
            contextMenu.errorContainer.visibility = View.GONE
            contextMenu.errorIcon.visibility = View.GONE
            contextMenu.errorDescriptionView.visibility = View.GONE
            contextMenu.dismissView.visibility = View.GONE
            contextMenu.retryView.visibility = View.GONE
            contextMenu.backView.visibility = View.GONE
            contextMenu.shareView.visibility = View.GONE
            contextMenu.copyView.visibility = View.GONE
            contextMenu.openView.visibility = View.GONE
            contextMenu.settingsView.visibility = View.GONE
            contextMenu.bookmarkView.visibility = View.GONE
            contextMenu.historyView.visibility = View.GONE
            contextMenu.downloadView.visibility = View.GONE
            contextMenu.homeView.visibility = View.GONE
            contextMenu.tabView.visibility = View.GONE
            contextMenu.menuView.visibility = View.GONE

            // The listener's state from the last menu is cleared. url is always set to the current
            // link, which is null for a plain image hit.
            contextMenu.clickListener.imageUrl = null
            contextMenu.clickListener.mailtoParams = null
            contextMenu.clickListener.phoneParams = null
            contextMenu.clickListener.title = null
            contextMenu.clickListener.url = linkUrl

            val isIncognito = contextMenu.incognito
            if (linkUrlIsNetworkUrl) {
                // Uri.decode turns percent escapes into characters, e.g. "a%20b" becomes "a b".
                // The decoded text is shown in the header and used for the favicon request.
                val decodedUrl = Uri.decode(linkUrl)
                // With no title, or an empty one, the decoded URL becomes the header title and no
                // subtitle is shown. With a title, the URL moves to the subtitle.
                var headerTitle: String?
                var headerSubtitle: String?
                if (TextUtils.isEmpty(title)) {
                    headerSubtitle = null
                    headerTitle = decodedUrl
                } else {
                    headerTitle = title
                    headerSubtitle = decodedUrl
                }

                contextMenu.errorContainer.visibility = View.VISIBLE
                contextMenu.errorIcon.visibility = View.VISIBLE
                contextMenu.errorTitleView.text = headerTitle

                if (TextUtils.isEmpty(headerSubtitle)) {
                    contextMenu.errorDescriptionView.visibility = View.GONE
                } else {
                    contextMenu.errorDescriptionView.visibility = View.VISIBLE
                    contextMenu.errorDescriptionView.text = headerSubtitle
                    // A TextView set to marquee ellipsizing scrolls only while it is selected.
                    contextMenu.errorDescriptionView.isSelected = true
                }

                val favIconRequest: RequestCreator = FavIconRequestFactory.createRequest(
                    PicassoSingleton.get(), decodedUrl, true
                )
                // The favicon is sized to the list icon dimension on both sides and loads without
                // a fade-in.
                favIconRequest.resizeDimen(R.dimen.list_item_icon, R.dimen.list_item_icon)
                favIconRequest.noFade()
                favIconRequest.into(contextMenu.errorImage)

                contextMenu.clickListener.title = title

                // Opening in another app is offered only outside incognito and while
                // "open_other_apps" is on. That preference counts as true when it is unset.
                val canOpenExternal = !isIncognito && Prefs.getPreferences()
                    .getBoolean("open_other_apps", true)

                contextMenu.dismissView.visibility =
                    if (canOpenExternal) View.VISIBLE else View.GONE

                contextMenu.retryView.visibility = View.VISIBLE
                val openNewTabText: TextView =
                    contextMenu.retryView.findViewById(R.id.open_new_tab_text)
                // In incognito the new-tab row gets the incognito label and backView is hidden.
                // Otherwise both rows are shown.
                openNewTabText.setText(
                    if (isIncognito) R.string.open_in_new_incognito_tab else R.string.contextmenu_open_in_new_tab
                )
                contextMenu.backView.visibility = if (isIncognito) View.GONE else View.VISIBLE

                contextMenu.shareView.visibility = View.VISIBLE

                contextMenu.copyView.visibility = View.VISIBLE
            }

            if (imageUrlIsNetworkUrl) {
                // isNetworkUrl returned true for imageUrl, so it is non-null here.
                contextMenu.clickListener.imageUrl = Objects.requireNonNull(imageUrl)
                contextMenu.openView.visibility = View.VISIBLE
            }

            if (isMailto) {
                // isMailto requires a non-null link that starts with "mailto:", so the !! and this
                // check both pass on this path.
                val mailtoUrl = linkUrl!!
                if (!mailtoUrl.startsWith("mailto:")) {
                    throw ParseException("Not a mailto scheme")
                }
                // Drop the fragment, then split the address from the header fields.
                val fragmentIndex = mailtoUrl.indexOf('#')
                val withoutFragment =
                    if (fragmentIndex != -1) mailtoUrl.substring(0, fragmentIndex) else mailtoUrl
                val queryIndex = withoutFragment.indexOf('?')
                val address: String
                val query: String?
                if (queryIndex == -1) {
                    address = Uri.decode(withoutFragment.substring(7))
                    query = null
                } else {
                    address = Uri.decode(withoutFragment.substring(7, queryIndex))
                    query = withoutFragment.substring(queryIndex + 1)
                }
                val params = MailtoParams()
                if (query != null) {
                    // Each field is split at its first '=' only. Its key is decoded and
                    // lower-cased, and a field with no '=' puts its key with a null value, e.g.
                    // "Subject=Hi" gives headers["subject"] = "Hi".
                    for (field in Pattern.compile("&").split(query)) {
                        val pair = field.split("=", limit = 2)
                        if (pair.isNotEmpty()) {
                            val key = Uri.decode(pair[0]).lowercase(Locale.ROOT)
                            val value = if (pair.size > 1) Uri.decode(pair[1]) else null
                            params.headers.put(key, value)
                        }
                    }
                }
                val extraTo = params.headers["to"]
                val to = if (extraTo != null) "$address, $extraTo" else address
                params.headers.put("to", to)
                contextMenu.clickListener.mailtoParams = params

                contextMenu.settingsView.visibility = View.VISIBLE

                // "to" is empty only when the address is empty and no non-null to= value was
                // given. In that case the two address rows stay hidden and the raw link becomes
                // the subtitle.
                val subtitle: String?
                if (!TextUtils.isEmpty(params.headers["to"])) {
                    contextMenu.bookmarkView.visibility = View.VISIBLE
                    contextMenu.historyView.visibility = View.VISIBLE
                    subtitle = params.headers["to"]
                } else {
                    contextMenu.bookmarkView.visibility = View.GONE
                    contextMenu.historyView.visibility = View.GONE
                    subtitle = linkUrl
                }
                contextMenu.showError(R.drawable.email_alternative, title, subtitle)
            }

            if (isCelluarScheme) {
                val phoneUrl = linkUrl!!
                // isCelluarScheme already required this same check on the same link, so the throw
                // is not reached from this path.
                if (!FavIconFetcher.isIntentUrl(phoneUrl)) {
                    throw IllegalArgumentException("Not a cellular scheme: $phoneUrl")
                }
                // For a tel: link the primary number is the rest after the four characters of
                // "tel:", not decoded, e.g. "tel:123" gives "123".
                var params: PhoneParams?
                if (phoneUrl.startsWith("tel:")) {
                    params = PhoneParams()
                    params.primary = phoneUrl.substring(4)
                } else {
                    params = null
                }
                if (params == null) {
                    var prefix = "sms://"
                    if (!phoneUrl.startsWith("sms://")) {
                        prefix = "sms:"
                        if (!phoneUrl.startsWith("sms:")) {
                            throw IllegalArgumentException("Unknown scheme for: $phoneUrl")
                        }
                    }

                    // Extract recipient
                    var questionMarkIndex = phoneUrl.indexOf('?')
                    // The recipient ends at the first '?', or at the first '&' if there is no '?',
                    // or at the first ';' if there is neither. Example: "sms:123?body=Hi%20there"
                    // gives the recipient "123" and the rest "body=Hi%20there".
                    if (questionMarkIndex == -1) {
                        questionMarkIndex = phoneUrl.indexOf("&")
                        if (questionMarkIndex == -1) {
                            questionMarkIndex = phoneUrl.indexOf(";")
                        }
                    }
                    val recipient: String
                    var body: String? = null
                    if (questionMarkIndex == -1) {
                        recipient = Uri.decode(phoneUrl.substring(prefix.length))
                    } else {
                        recipient = Uri.decode(phoneUrl.substring(prefix.length, questionMarkIndex))
                        body = phoneUrl.substring(questionMarkIndex + 1)
                    }

                    params = PhoneParams()
                    // An empty recipient is stored as null, so the number rows below stay hidden.
                    params.primary = if ("" == recipient) null else recipient

                    if (body != null) {
                        // Only one key=value pair is read, split at its first '='. Its value
                        // becomes fallback only when the lower-cased key is "body". The example
                        // gives "Hi there", and "body=Hi&x=1" gives "Hi&x=1".
                        val queryParams = body.split("=", limit = 2)
                        if (queryParams.isNotEmpty()) {
                            val key = Uri.decode(queryParams[0]).lowercase(Locale.ROOT)
                            var value: String? = null
                            if (queryParams.size > 1) {
                                value = Uri.decode(queryParams[1])
                            }
                            if ("body" == key) {
                                params.fallback = value
                            }
                        }
                    }
                }
                contextMenu.clickListener.phoneParams = params

                contextMenu.homeView.visibility = View.VISIBLE
                var subtitle: String? = linkUrl
                // The three number rows need a non-empty primary number, which then becomes the
                // subtitle. Otherwise the raw link is the subtitle.
                if (!TextUtils.isEmpty(params.primary)) {
                    contextMenu.downloadView.visibility = View.VISIBLE
                    contextMenu.tabView.visibility = View.VISIBLE
                    contextMenu.menuView.visibility = View.VISIBLE
                    subtitle = params.primary
                } else {
                    contextMenu.downloadView.visibility = View.GONE
                    contextMenu.tabView.visibility = View.GONE
                    contextMenu.menuView.visibility = View.GONE
                }
                contextMenu.showError(R.drawable.dialpad, title, subtitle)
            }

            if (isGeo) {
                // A geo: link only adds shareView. The header rows are shown only for network
                // links, so they stay hidden here.
                contextMenu.shareView.visibility = View.VISIBLE
            }

            // popupMenu was created on the first call that got this far, so it is non-null.
            // Math.round turns the float touch position into ints, rounding halves up.
            contextMenu.popupMenu!!.showAt(Math.round(x), Math.round(y))
            return true
        }
        return false
    }

    /**
     * Sets the action-mode bar's margins from the insets and shows or hides the status guard over
     * the top area. When the action mode does not overlay the content and the status guard is
     * shown, the top inset passed on is 0.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        var result = insets
        val originalTop = insets.systemWindowInsetTop
        val delegate = this.target as DelegateWindowState
        val context = delegate.context
        // originalTop stays fixed for the comparison at the end, while useTopInset may drop to 0
        // below.
        var useTopInset = insets.systemWindowInsetTop

        // actionModeView, statusGuard, the scratch rects and subDecor all live on the delegate, so
        // each pass starts from the state the last one left.
        val targetView = delegate.actionModeView
        var showStatusGuard: Boolean
        // Only MarginLayoutParams can take the margins. Otherwise the status guard ends up hidden.
        if (targetView != null && targetView.layoutParams is ViewGroup.MarginLayoutParams) {
            val lp = delegate.actionModeView.layoutParams as ViewGroup.MarginLayoutParams
            var changed: Boolean
            if (delegate.actionModeView.isShown) {
                // The two scratch rects are allocated together once, then reused on later passes.
                if (delegate.tempRect1 == null) {
                    delegate.tempRect1 = Rect()
                    delegate.tempRect2 = Rect()
                }
                val workRect: Rect = delegate.tempRect1
                val outsetRect: Rect = delegate.tempRect2
                // workRect starts as the system window insets. computeFitSystemWindows on subDecor
                // may then adjust it, and its top, left and right become the bar's margins.
                workRect.set(
                    insets.systemWindowInsetLeft,
                    insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom
                )
                ViewUtils.computeFitSystemWindows(delegate.subDecor, workRect, outsetRect)
                val topInset = workRect.top
                val leftInset = workRect.left
                val rightInset = workRect.right

                val rootInsets = ViewCompat.getRootWindowInsets(delegate.subDecor)
                // With no root insets, e.g. before the decor content is attached, the status guard
                // gets zero side margins.
                val leftInset0 = if (rootInsets == null) 0 else rootInsets.systemWindowInsetLeft
                val rightInset0 = if (rootInsets == null) 0 else rootInsets.systemWindowInsetRight

                // The bar's params are reassigned only when a margin differs. Setting layout
                // params asks for a new layout, so passes with equal insets skip it.
                if (lp.topMargin == topInset && lp.leftMargin == leftInset && lp.rightMargin == rightInset) {
                    changed = false
                } else {
                    lp.topMargin = topInset
                    lp.leftMargin = leftInset
                    lp.rightMargin = rightInset
                    changed = true
                }

                // The status guard is created once, when a positive top inset first appears. Its
                // height is lp.topMargin, which was just set to topInset. Index -1 adds it after
                // the decor content's existing children.
                if (topInset > 0 && delegate.statusGuard == null) {
                    val statusGuard = View(context)
                    delegate.statusGuard = statusGuard
                    statusGuard.visibility = View.GONE
                    val lp2 = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        lp.topMargin,
                        Gravity.LEFT or Gravity.TOP
                    )
                    lp2.leftMargin = leftInset0
                    lp2.rightMargin = rightInset0
                    delegate.subDecor.addView(delegate.statusGuard, -1, lp2)
                } else if (delegate.statusGuard != null) {
                    // The guard's params are reassigned only when its height or a side margin has
                    // changed, e.g. a top margin going from 63 to 0 sets the height to 0.
                    val statusGuardLp =
                        delegate.statusGuard.layoutParams as ViewGroup.MarginLayoutParams
                    if (statusGuardLp.height != lp.topMargin
                        || statusGuardLp.leftMargin != leftInset0
                        || statusGuardLp.rightMargin != rightInset0
                    ) {
                        statusGuardLp.height = lp.topMargin
                        statusGuardLp.leftMargin = leftInset0
                        statusGuardLp.rightMargin = rightInset0
                        delegate.statusGuard.layoutParams = statusGuardLp
                    }
                }

                val guard: View? = delegate.statusGuard
                // showStatusGuard is true whenever a guard exists, even one whose height is 0.
                showStatusGuard = guard != null
                // The colour is chosen only while the status guard is not yet visible: the light
                // resource when the light status bar flag is set, the other one otherwise.
                if (guard != null && guard.visibility != View.VISIBLE) {
                    val statusGuard = delegate.statusGuard
                    statusGuard.setBackgroundColor(
                        if ((statusGuard.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                            ContextCompat.getColor(context, R.color.abc_decor_view_status_guard_light)
                        else
                            ContextCompat.getColor(context, R.color.abc_decor_view_status_guard)
                    )
                }
                // Without overlay mode and with a guard, the top inset passed on becomes 0. For
                // example, a system top inset of 63 goes on as 0, while left, right and bottom
                // stay the same.
                if (!delegate.overlayActionMode && showStatusGuard) {
                    useTopInset = 0
                }
            } else if (lp.topMargin != 0) {
                // When the bar is not shown, only its top margin is reset. Its side margins are
                // left as they are.
                lp.topMargin = 0
                showStatusGuard = false
                changed = true
            } else {
                showStatusGuard = false
                changed = false
            }
            if (changed) {
                delegate.actionModeView.layoutParams = lp
            }
        } else {
            // Without usable margins, any guard is hidden and useTopInset keeps the original top,
            // so the insets go on unchanged.
            showStatusGuard = false
        }

        val statusGuard: View? = delegate.statusGuard
        if (statusGuard != null) {
            // Visibility is set here for every branch, so a guard created above in the GONE state
            // becomes visible in the same pass.
            statusGuard.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
        }

        if (originalTop != useTopInset) {
            // New insets are built only when the top changed. The builder copies the old insets
            // and replaces only the system window insets.
            result = WindowInsetsCompat.Builder(insets)
                .setSystemWindowInsets(
                    Insets.of(insets.systemWindowInsetLeft, useTopInset, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
                )
                .build()
        }

        // The view's default inset handling runs with the insets, adjusted or not, and its result
        // is returned.
        return ViewCompat.onApplyWindowInsets(view, result)
    }
}
