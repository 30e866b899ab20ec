/*
 * Keeps the browser screen's state for the session's current tab. Stored tab rows arrive through
 * the TabCallback methods, and live page changes arrive through onTabChanged. Each callback
 * updates private fields and calls publish, which rebuilds the whole BrowserState and
 * OmnibarViewModel and sets the LiveData only on change. Bookmark status is read on the IO pool
 * and applied on the main handler only if its url is still current. User actions go to the tab
 * session or the page's controller.
 */
package app.browser.viewmodel

import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bookmark.data.Bookmark
import app.bookmark.data.FirstBookmarkIdRow
import app.homepage.HomepageLiveData
import app.notify.UserAgentSync
import app.homepage.HomepagePrefs
import app.homepage.HomepageState
import app.tab.Tab
import app.tab.TabCallback
import app.tabs2.FallbackSettingsStore
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserTab
import com.talvelor.browserq.engine.TabListSession
import com.talvelor.browserq.engine.WebUtils
import com.talvelor.browserq.utils.UrlUtils
import com.talvelor.browserq.tabs.view.omnibar.OmnibarViewModel
import executor.ThreadPools
import snackbar.MessageRequest
import snackbar.SnackbarState
import tabcount.TabCountState

/**
 * Follows the session's current tab and publishes a new BrowserState on every change: the stored
 * tab (url, title) from the repository's broadcasts, the page's run-time state from its BrowserTab.
 */
class BrowserViewModel(@JvmField val tabSession: TabListSession) : ViewModel(), TabCallback,
    TabListSession.TabStateListener {

    /** Told when the page's state changes, and when a view (full screen) attaches. */
    interface IntentResolver {
        fun onViewAttached(view: View)
        fun onStateChanged()
    }

    /** Told when the page shows a view (a video) full screen, and when it leaves full screen. */
    interface FullScreenListener {
        fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback)
        fun onHideCustomView()
    }

    /**
     * state, viewState and currentState are one LiveData under three names; only state is written.
     */
    @JvmField
    val state = MutableLiveData<BrowserState>()
    @JvmField
    val viewState: LiveData<BrowserState> = state
    @JvmField
    val currentState: LiveData<BrowserState> = state

    @JvmField
    val tabsLive = MutableLiveData<List<Tab>>(emptyList())
    @JvmField
    val omnibarState = MutableLiveData<OmnibarViewModel>()
    @JvmField
    val downloads = MutableLiveData<Any?>()
    @JvmField
    val pendingDownload = MutableLiveData<Any?>()
    @JvmField
    val homepageData: LiveData<HomepageState> = HomepageLiveData(HomepagePrefs.getInstance())
    @JvmField
    val favoritesLiveData: LiveData<List<Bookmark>> = FavoritesLiveData()
    /** The tabs and the selected one, for the tabs panel's list. */
    @JvmField
    val tabCountData = MutableLiveData<TabCountState>()
    /** The tab count as a Long: the tabs panel offers pin and close others from two tabs on. */
    @JvmField
    val selectedTabData = MutableLiveData<Long>()
    @JvmField
    val visibilityData = MutableLiveData<Int>()
    @JvmField
    val listeners = ArrayList<IntentResolver>()
    @JvmField
    val fullScreenListeners = ArrayList<FullScreenListener>()

    /** The selected tab's row; null until the repository has told one. */
    @JvmField
    var currentTab: Tab? = null
    /**
     * Set only by onTabsCountChanged, it feeds the omnibar's tab count.
     */
    private var tabCount = 0
    /**
     * Starts not shown with no message. showMessage resets shown to false for each new message.
     */
    private var snackbar = SnackbarState(false, null)
    private var fileChooserRequest: FileChooserRequest? = null
    private var findResults: FindResults? = null
    private var searchActive = false
    /**
     * Caches the bookmark lookup for one omnibar text. bookmarkUrl records which text it belongs
     * to, so publish knows when to look again.
     */
    private var bookmark: FirstBookmarkIdRow? = null
    private var bookmarkUrl: String? = null

    init {
        // Listeners register before the first publish. That publish has no current tab, so the
        // first state is a new-tab page with tab id -1.
        tabSession.addTabStateListener(this)
        // Given the main looper, the TabCallback methods run on the main thread, where
        // LiveData.value may be set.
        tabSession.addObserver(this, Looper.getMainLooper())
        publish()
    }

    /**
     * init always publishes once, so a value exists after construction.
     */
    fun getState(): BrowserState = state.value!!

    override fun onTabsLoaded(tabs: List<Tab>) {
        tabsLive.value = tabs
        // The selected row may have changed with the list (a title or URL update).
        currentTab?.let { current -> tabs.firstOrNull { it.id == current.id }?.let { currentTab = it } }
        publishTabList()
        publish()
    }

    override fun onTabUpdated(tab: Tab) {
        // The page follows the tab's desktop-site flag: user agent switched, then reloaded.
        UserAgentSync(tabSession.getTab(tab.id)).onTabUpdated(tab)
        // Computed before currentTab is replaced, so listeners hear onStateChanged only when a
        // different tab, or the first one, becomes current, not for an update of the same tab.
        val changed = currentTab?.id != tab.id
        currentTab = tab
        publishTabList()
        if (changed) {
            listeners.forEach { it.onStateChanged() }
        }
        publish()
    }

    override fun onTabsCountChanged(count: Int) {
        tabCount = count
        selectedTabData.value = count.toLong()
        // With no tabs left the current tab is dropped, so publish shows the new-tab page.
        if (count == 0) {
            currentTab = null
        }
        publish()
    }

    override fun onTabChanged(tab: BrowserTab) {
        // Changes in background tabs are ignored, and only the selected tab's page affects the
        // screen.
        if (tab.tabId == currentTab?.id) {
            publish()
        }
    }

    private fun publishTabList() {
        // -1 stands for no selected tab.
        tabCountData.value = TabCountState(tabsLive.value ?: emptyList(), currentTab?.id ?: -1L)
    }

    /**
     * Returns null when no tab is current. Otherwise the session is asked by the stored row's id.
     */
    private fun currentBrowserTab(): BrowserTab? = currentTab?.let { tabSession.getTab(it.id) }

    /** Builds the state from the current tab and publishes it when it differs. */
    fun publish() {
        val tab = currentTab
        val runtime = currentBrowserTab()
        // Live page values win over the stored row. An empty live title falls back to the row: a
        // live title of "" with a row title of Home gives Home.
        val url = runtime?.url ?: tab?.url ?: ""
        val title = runtime?.title?.takeIf { it.isNotEmpty() } ?: tab?.title ?: ""
        // It is a new-tab page when there is no tab, no url, or the session's new-tab url. The
        // omnibar text and title are then blank and the security level is 0.
        val newTabPage = tab == null || url.isEmpty() || url == TabListSession.NEW_TAB_URL
        val error = runtime?.error?.let { PageErrorState(it.url, it.description, it.ssl, it.pendingRequest) }
        val loading = runtime?.loading ?: false
        // With no live page, loading is false and progress reads 100.
        val progress = runtime?.progress ?: 100
        val controller = runtime?.controller()
        val omnibarText = if (newTabPage) "" else url
        // A lookup starts only when the omnibar text changed since the last one, so repeated
        // publishes do not repeat the query.
        if (bookmarkUrl != omnibarText) {
            lookUpBookmark(omnibarText)
        }
        // Arguments are positional, and their order must match OmnibarViewModel's constructor.
        val omnibar = OmnibarViewModel(
            omnibarText,
            if (newTabPage) "" else title,
            newTabPage,
            progress,
            tabCount,
            controller?.canGoBack() ?: false,
            controller?.canGoForward() ?: false,
            if (newTabPage || tab == null) 0 else tab.securityLevel,
            UrlUtils.isGalneRenUrl(url),
            tab?.desktopSite ?: false,
            bookmark,
            false,
            false,
        )
        val newState = BrowserState(
            PageState(tab?.id ?: -1L, url, title, newTabPage, loading, progress, error),
            omnibar,
            findResults,
            snackbar,
            fileChooserRequest,
            Status(searchActive),
            QueryState(omnibarText),
        )
        // Value equality skips an identical state, so observers are not rebound by repeat
        // publishes.
        if (state.value != newState) {
            state.value = newState
        }
        if (omnibarState.value != omnibar) {
            omnibarState.value = omnibar
        }
    }

    /** Reads whether the page is bookmarked, off the main thread. */
    private fun lookUpBookmark(url: String) {
        // bookmarkUrl is set before the background read so that a later url change invalidates
        // this result. bookmark is cleared so the previous page's status is not shown in the
        // meantime.
        bookmarkUrl = url
        bookmark = null
        // Empty text on a new-tab page has no bookmark, so no query runs and bookmark stays null.
        if (url.isEmpty()) {
            return
        }
        ThreadPools.IoPools.EXECUTOR.execute {
            val row = FallbackSettingsStore.instance.bookmarkQueries.selectFirstByUrl(url).executeAsOneOrNull()
            ThreadPools.MainHandlerHolder.handler.post {
                // The result is dropped if the omnibar moved on. If a.com is looked up and b.com
                // arrives before the read ends, a.com's row is discarded.
                if (bookmarkUrl == url) {
                    bookmark = row
                    // This publish starts no new lookup, because bookmarkUrl already equals the
                    // omnibar text.
                    publish()
                }
            }
        }
    }

    /** Loads typed text (a URL or a search) in the current tab, or in a new one. */
    fun loadUrl(text: String) {
        val url = WebUtils.toUrl(text)
        val tab = currentTab
        if (tab == null) {
            // With no current tab, the url opens in a new tab on the IO pool, with an empty title.
            ThreadPools.IoPools.EXECUTOR.execute { tabSession.openTab(url, "", false) }
        } else {
            tabSession.getTab(tab.id).loadUrl(url)
        }
    }

    /** Back in the page's history; false when there is none. */
    fun goBack(): Boolean {
        val runtime = currentBrowserTab() ?: return false
        // An error page is dismissed first when there is history behind it, so going back leaves
        // the error.
        if (runtime.error != null && runtime.controller().canGoBack()) {
            runtime.dismissError()
        }
        if (!runtime.controller().canGoBack()) {
            return false
        }
        runtime.controller().goBack()
        // Republishes so the omnibar's back and forward flags follow the controller.
        publish()
        return true
    }

    fun goForward() {
        val runtime = currentBrowserTab() ?: return
        if (runtime.controller().canGoForward()) {
            runtime.controller().goForward()
            publish()
        }
    }

    fun reload() {
        currentBrowserTab()?.let {
            // The error is dismissed before reloading so the reloaded page replaces the error
            // state.
            it.dismissError()
            it.controller().reload()
        }
    }

    fun stopLoading() {
        currentBrowserTab()?.controller()?.stopLoading()
    }

    fun newTab(desktopSite: Boolean) {
        tabSession.openNewTab(desktopSite)
    }

    /** Asks for the desktop or the mobile site in the current tab; the tab's page follows. */
    fun setDesktopSite(desktopSite: Boolean) {
        val tab = currentTab ?: return
        // Only the stored flag is written, on the IO pool. The page switches when the updated row
        // reaches onTabUpdated, which runs UserAgentSync.
        ThreadPools.IoPools.EXECUTOR.execute { tabSession.store.updateDesktopSite(tab.id, desktopSite) }
    }

    fun closeCurrentTab() {
        currentTab?.let { tabSession.closeTab(it.id) }
    }

    /** Closes the tab (the tabs panel's close); a selected one hands the selection to a neighbour. */
    fun closeTab(tab: Tab, selected: Boolean, fromPanel: Boolean) {
        tabSession.closeTab(tab.id)
    }

    /** Bookmarks the current page in the bookmarks folder; call off the main thread. */
    fun addBookmarkForCurrentTab() {
        val tab = currentTab ?: return
        // As in publish, the live url and title are preferred over the stored row's.
        val url = currentBrowserTab()?.url ?: tab.url
        val title = currentBrowserTab()?.title ?: tab.title
        // A new bookmark goes to the root folder, after the others.
        FallbackSettingsStore.instance.bookmarkQueries.insert(1, url, title, false, null)
        ThreadPools.MainHandlerHolder.handler.post {
            // Clearing bookmarkUrl makes the next publish, triggered by showMessage, look the url
            // up again, so the omnibar shows the new bookmark.
            bookmarkUrl = null
            showMessage(MessageRequest(R.string.bookmark_added))
        }
    }

    fun showMessage(message: MessageRequest) {
        snackbar = SnackbarState(false, message)
        publish()
    }

    fun onSnackbarShown(shown: Boolean) {
        // Keeps the current message and changes only whether it is on screen.
        snackbar = SnackbarState(shown, snackbar.message)
        publish()
    }

    /**
     * This setter and the ones below store one value and republish. Passing null removes the value
     * from the state.
     */
    fun setFileChooserRequest(request: FileChooserRequest?) {
        fileChooserRequest = request
        publish()
    }

    fun setFindResults(results: FindResults?) {
        findResults = results
        publish()
    }

    fun setSearchActive(active: Boolean) {
        searchActive = active
        publish()
    }

    /** The page shows a view full screen: the full-screen agent first, then picture-in-picture. */
    fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // toList copies each list, so a listener can remove itself while being notified.
        fullScreenListeners.toList().forEach { it.onShowCustomView(view, callback) }
        listeners.toList().forEach { it.onViewAttached(view) }
    }

    fun hideCustomView() {
        fullScreenListeners.toList().forEach { it.onHideCustomView() }
        listeners.toList().forEach { it.onStateChanged() }
    }

    override fun onCleared() {
        // Unregisters from the session so it no longer calls into a cleared view model.
        tabSession.removeTabStateListener(this)
        tabSession.removeObserver(this)
    }
}
