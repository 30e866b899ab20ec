/*
 * Runs the main browser screen: it builds one controller ("agent") per feature, wires each to its
 * views and to one shared BrowserViewModel, and fans every new BrowserState out to them.
 * Construction only creates the agents and links them to one another, because views do not exist
 * yet. afterCreate inflates the layout, fills each agent's view and model fields, and then handles
 * the launch or pending intent. From then on the view model's viewState LiveData calls
 * bindViewModel, which passes each state to the agents in a fixed order and records it in
 * boundViewModel as the previous state. The lifecycle hooks, key dispatch, back handling, activity
 * results and configuration changes are each routed to the matching agents.
 */
package com.talvelor.browserq.tabs.view

import android.annotation.SuppressLint
import android.app.assist.AssistContent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.talvelor.browserq.R
import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity
import com.talvelor.browserq.bookmarks.view.BookmarkListActivity
import com.talvelor.browserq.contextmenu.ContextMenuController
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.engine.EngineHelper
import com.talvelor.browserq.engine.TabListSession
import com.talvelor.browserq.history.view.HistoryActivity
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import com.talvelor.browserq.pictureinpicture.PipController
import com.talvelor.browserq.pictureinpicture.PipControllerFactory
import com.talvelor.browserq.tabs.view.bottombar.BottomBarBehavior
import com.talvelor.browserq.tabs.view.bottombar.BottomBarSwipeGestureLayout
import com.talvelor.browserq.tabs.view.keyboardshortcuts.KeyboardShortcutsProvider
import com.talvelor.browserq.tabs.view.omnibar.OmnibarBehavior
import com.talvelor.browserq.tabs.view.omnibar.OmnibarDragCallback
import com.talvelor.browserq.tabs.view.omnibar.OmnibarPresenter
import com.talvelor.browserq.tabs.view.omnibar.StubInflateListener
import com.talvelor.browserq.tabs.view.webcontent.WebContentController
import com.talvelor.browserq.tabs.view.webcontent.WebViews
import com.talvelor.browserq.utils.ContextUtils
import com.talvelor.browserq.utils.InputUtils
import com.talvelor.browserq.utils.TooltipUtils
import com.talvelor.browserq.utils.ViewStubListeners
import anchors.AnchorHelper
import app.base.BaseActivity
import browser.ActionButtons
import app.browser.viewmodel.BrowserState
import app.browser.viewmodel.BrowserViewModel
import app.browser.viewmodel.BrowserViewModelFactory
import app.download2.DownloadSnackbarManager
import app.base.PermissionBottomSheet
import filechooser.FileChooserAgent
import app.findinpage.FindInPageController
import app.findinpage.FindInPageInflateListener
import app.notify.ContextActions
import fullscreen.FullScreenAgent
import app.swipe.SwipeGestureListener
import helpers.ActionTarget
import helpers.DownloadsOpener
import app.flags.ObservableFlag
import app.homepage.HomepageController
import ime.ImeTracker
import intent.IntentRouter
import app.history.BrowserBanner
import app.history.startBrowserWithAction
import app.history.startTabSwitcher
import layout.LayoutController
import logging.Logger
import menus.TabStateHelper
import prefs.Prefs
import app.print.PrintHelper
import requests.PendingRequest
import ui.review.ReviewBanner
import ui.review.ReviewBannerView
import ui.search.SearchController
import ui.search.SearchUiController
import settings.SettingsLauncher
import shortcuts.ShortcutAgent
import snackbars.SnackbarAgent
import swipe.SwipeToReloadAgent
import tabsdrawer.TabsDrawerCallbacks
import app.tabs.drawer.TabsDrawer
import textzoom.TextZoomController
import executor.ThreadPools
import app.toolbar.BottomBarAgent
import app.toolbar.OverflowMenuAgent
import toolbar.TabSwipeHandler
import toolbar.TabSwitcher
import ui.SnackbarFactory
import volume.VolumeScrollHandler
import app.webcontent.ContextMenu
import app.webcontent.LongPressHandler
import app.webcontent.WebContentListener
import webpage.WebViewRegistry
import app.zoom.ZoomControls
import app.zoom.ZoomInflateListener
import java.util.Locale
import java.util.Objects

/**
 * Each agent is created once per activity instance. Several take isPrivateActivity, which is true
 * only when this instance is an IncognitoBrowserActivity, so that subclass reuses all of this
 * wiring with private behaviour switched on.
 */
open class BrowserActivity : BaseActivity() {
    /**
     * Assigned in afterCreate from ViewModelProvider, so a configuration change of the same
     * activity scope gets back the same model rather than a new one. Reading it before afterCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mModelHolder: BrowserViewModel

    @JvmField
    var boundViewModel: BrowserState? = null

    @JvmField
    val intentHandlingAgent = IntentRouter(this, createLayoutController(), { pendingIntent() })

    @JvmField
    val fullScreenAgent = FullScreenAgent()

    @JvmField
    val findInPageAgent: FindInPageController

    @JvmField
    val zoomAgent: ZoomControls

    @JvmField
    val tabSessionAgent: ReviewBanner

    @JvmField
    val searchAgent: SearchController

    @JvmField
    val pictureInPictureAgent: PipController

    @JvmField
    val shortcutAgent: ShortcutAgent

    @JvmField
    val webContentAgent: WebContentController

    @JvmField
    val homePageAgent: HomepageController

    @JvmField
    val swipeToReloadAgent: SwipeToReloadAgent

    @JvmField
    val tabsPanelAgent: TabsDrawer

    @JvmField
    val omnibarAgent: OmnibarPresenter

    @JvmField
    val bottomBarAgent: BottomBarAgent

    @JvmField
    val snackbarAgent: SnackbarAgent

    @JvmField
    val downloadAgent: DownloadSnackbarManager

    @JvmField
    val fileChooserAgent: FileChooserAgent

    @JvmField
    val volumeScrollHandler: VolumeScrollHandler

    @JvmField
    val keyboardShortcutsAgent: KeyboardShortcutsProvider

    /**
     * The order of assignments matters: each agent is constructed only after every agent it
     * receives as an argument, since these are vals that cannot be read before they are set.
     */
    init {
        val isPrivateActivity = this is IncognitoBrowserActivity
        findInPageAgent = FindInPageController(this, isPrivateActivity)
        // The lambda reads zoomAgent only when it is invoked, which is why the text zoom
        // controller can be built one line before zoomAgent is assigned.
        val textZoom = TextZoomController { zoomAgent }
        zoomAgent = ZoomControls(this, textZoom)
        // Private activities get a BrowserBanner in place of the review banner. Either one is driven
        // through onResume and onPause in afterStart and afterStop.
        tabSessionAgent = if (isPrivateActivity) BrowserBanner() else ReviewBannerView(this)
        // The search, web content and homepage agents all receive the same new-tab stub id, chosen
        // by the private flag, so they refer to one shared placeholder view in the layout.
        searchAgent = SearchController(
            this,
            findInPageAgent,
            tabSessionAgent,
            zoomAgent,
            if (isPrivateActivity) R.id.new_incognito_tab_stub else R.id.new_tab_stub,
            isPrivateActivity
        )
        pictureInPictureAgent = PipControllerFactory.create(this, fullScreenAgent)
        shortcutAgent = ShortcutAgent(this)
        // The web content agent gets finish() as a callback, so it can close this activity itself.
        webContentAgent = WebContentController(
            this,
            isPrivateActivity, searchAgent, findInPageAgent, zoomAgent, tabSessionAgent,
            if (isPrivateActivity) R.id.new_incognito_tab_stub else R.id.new_tab_stub,
            { finish() }
        )
        // The callback lets the homepage ask for updateBarLayouts again, which recomputes its
        // bottom padding from the bottom bar height.
        homePageAgent = HomepageController(
            this,
            if (isPrivateActivity) R.id.new_incognito_tab_stub else R.id.new_tab_stub,
            { updateBarLayouts() },
            isPrivateActivity,
            false,
            ObservableFlag<Boolean> { true }
        )
        swipeToReloadAgent = SwipeToReloadAgent(this, webContentAgent)
        tabsPanelAgent = TabsDrawer(this)
        // The omnibar's back action is routed through onBackPressed, so it follows the same
        // close-search, close-find, go-back chain as the system back key.
        omnibarAgent = OmnibarPresenter(
            this,
            searchAgent,
            isPrivateActivity,
            tabsPanelAgent,
            findInPageAgent,
            zoomAgent,
            shortcutAgent,
            { onBackPressed() }
        )
        bottomBarAgent = BottomBarAgent(
            this,
            isPrivateActivity,
            searchAgent,
            homePageAgent,
            tabSessionAgent,
            findInPageAgent,
            zoomAgent,
            shortcutAgent,
            regularTabSession()
        )
        // The snackbar and download agents both take bottomBarAgent, so it has to be built before
        // them.
        snackbarAgent = SnackbarAgent(bottomBarAgent)
        downloadAgent = DownloadSnackbarManager(this, bottomBarAgent)
        fileChooserAgent = FileChooserAgent(this)
        volumeScrollHandler = VolumeScrollHandler(webContentAgent, fullScreenAgent)
        // This helper carries the activity, the bottom bar overflow agent and the omnibar browser
        // controller. The Menu/F10 shortcut in dispatchKeyEvent casts bar or view to
        // OverflowMenuAgent and picks one using the same bottom-bar resource check as
        // updateBarLayouts.
        val mainSheetController = TabStateHelper()
        mainSheetController.activity = this
        mainSheetController.bar = bottomBarAgent.overflowAgent
        mainSheetController.view = omnibarAgent.browserController
        keyboardShortcutsAgent = KeyboardShortcutsProvider(
            this,
            findInPageAgent,
            searchAgent,
            textZoom,
            isPrivateActivity,
            mainSheetController,
            regularTabSession(),
            fullScreenAgent,
            tabsPanelAgent
        )
    }

    /**
     * Left empty and final, so no subclass can add options-menu set-up through this hook.
     */
    final override fun prepareMenus() {
    }

    /**
     * The model is created and observed before setContentView. LiveData delivers to a lifecycle
     * observer only once the owner is STARTED, so the first bindViewModel arrives after every
     * agent below has its views. The Trace sections nest and must close in reverse order on this
     * thread; "createAgents" and "isIncognito" stay open across several inner sections and close
     * together at the end.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        Trace.beginSection("BrowserActivity.getAndSubscribeToViewModel")
        Trace.beginSection("BrowserActivity.BrowserViewModelHolderFactory")
        val factory = BrowserViewModelFactory(regularTabSession())
        Trace.endSection()
        // The factory is used only when no BrowserViewModel exists yet for this activity;
        // otherwise the existing instance is returned.
        mModelHolder = ViewModelProvider(this, factory).get(BrowserViewModel::class.java)
        mModelHolder.viewState.observe(this) { bindViewModel(it) }
        Trace.endSection()
        Trace.beginSection("BrowserActivity.setContentView")
        setContentView(R.layout.activity_browser)
        Trace.endSection()
        Trace.beginSection("BrowserActivity.createAgents")
        val bottombar = bottomBarAgent
        Trace.beginSection("intentHandlingAgent.onCreate")
        val intentRouter = intentHandlingAgent
        intentRouter.tabController = mModelHolder
        Trace.endSection()
        Trace.beginSection("findInPageAgent.onCreate")
        val findInPageAgent = findInPageAgent
        val findInPageModel = mModelHolder
        // This lookup only works because setContentView has already run; the same holds for every
        // findViewById in this method.
        val findInPageStub = findInPageAgent.activity.findViewById<ViewStub>(R.id.findInPageStub)
        findInPageAgent.viewStub = findInPageStub
        // The find bar is a lazily inflated stub. Its listener finishes the set-up when the stub
        // is first inflated, so nothing else here depends on the bar existing yet.
        findInPageStub.setOnInflateListener(FindInPageInflateListener(findInPageAgent))
        findInPageAgent.viewModel = findInPageModel
        Trace.endSection()
        Trace.beginSection("zoomAgent.onCreate")
        val zoomAgent = zoomAgent
        val zoomModel = mModelHolder
        val zoomActivity = zoomAgent.activity
        val zoomStub = zoomActivity.findViewById<ViewStub>(R.id.zoomPageStub)
        zoomAgent.stub = zoomStub
        zoomStub.setOnInflateListener(ZoomInflateListener(zoomAgent, zoomModel))
        val accessibilityManager = zoomActivity.getSystemService(Context.ACCESSIBILITY_SERVICE)
        // Throws NullPointerException if the service is missing, before the cast on the next line
        // could fail less clearly.
        Objects.requireNonNull(accessibilityManager)
        zoomAgent.accessibilityManager = accessibilityManager as AccessibilityManager
        Trace.endSection()
        Trace.beginSection("searchAgent.onCreate")
        searchAgent.tabsModel = mModelHolder
        Trace.endSection()
        Trace.beginSection("mOmnibar.onCreate")
        val omnibar = omnibarAgent
        val view = window.decorView
        val tabsModel = mModelHolder
        omnibar.viewModel = tabsModel
        omnibar.browserController.viewModel = tabsModel
        omnibar.appBar = view.findViewById(R.id.appBarLayout)
        omnibar.tabs = view.findViewById(R.id.toolbar_and_progress)
        omnibar.title = view.findViewById(R.id.url)
        omnibar.progressBar = view.findViewById(R.id.loading_progress_bar)
        // One listener object serves the URL bar, reload and stop buttons, so it must tell them
        // apart by the clicked view.
        val clickListener = omnibar.clickListener
        omnibar.tabs.setOnClickListener(clickListener)
        // Long-press actions on the URL bar are attached through the context menu controller.
        ContextMenuController(true, ContextActions(omnibar)).attach(omnibar.tabs)
        val reloadButton = view.findViewById<View>(R.id.reload)
        omnibar.reloadButton = reloadButton
        reloadButton.setOnClickListener(clickListener)
        TooltipUtils.setTooltipText(omnibar.reloadButton, omnibar.reloadButton.contentDescription)
        val stopButton = view.findViewById<View>(R.id.stopLoading)
        omnibar.stopButton = stopButton
        stopButton.setOnClickListener(clickListener)
        TooltipUtils.setTooltipText(omnibar.stopButton, omnibar.stopButton.contentDescription)
        omnibar.securityIcon = view.findViewById(R.id.security_level)
        // The badge stub is inflated only in private mode and is otherwise left as a placeholder.
        if (omnibar.isPrivate) {
            view.findViewById<ViewStub>(R.id.incognito_badge_stub).inflate()
        }
        // The app bar's coordinator behaviour is replaced so that its dragging is governed by
        // OmnibarDragCallback.
        val titleLayoutParams = omnibar.appBar.layoutParams as CoordinatorLayout.LayoutParams
        val omnibarBehavior = OmnibarBehavior()
        omnibarBehavior.setDragCallback(OmnibarDragCallback())
        titleLayoutParams.behavior = omnibarBehavior
        Trace.endSection()
        Trace.beginSection("mWebbContent.onCreate")
        val webContent = webContentAgent
        val webContentModel = mModelHolder
        val webContentActivity = webContent.activity
        webContent.viewModel = webContentModel
        webContent.newTabStub = window.decorView.findViewById(webContent.newTabStubId)
        webContent.errorStub = window.decorView.findViewById(R.id.error_stub)
        webContent.mWebContentContainer = window.decorView.findViewById(R.id.web_content_container)
        webContent.errorStub.setOnInflateListener(webContent.pageListener)
        // The tab list arrives through its own LiveData, separate from viewState, so tab additions
        // and removals reach onTabsChanged without passing through bindViewModel.
        webContentModel.tabsLive.observe(webContentActivity) { webContent.onTabsChanged(it) }
        val contextMenuActivity = webContent.activity
        webContent.contextMenu = ContextMenu(
            contextMenuActivity,
            webContent.isPrivate,
            webContentModel,
            contextMenuActivity,
            bottombar
        )
        webContent.longPressHandler = LongPressHandler(webContentActivity, WebContentListener(webContent))
        synchronized(WebViewRegistry::class.java) { }
        val webViews = webContent.webViews
        // Lets other code look up a tab's WebView by tab id through the registry. afterDestroy
        // sets it back to null so the registry stops reaching this activity's views.
        WebViewRegistry.instance.webViewProvider = { tabId: Long -> webViews.get(tabId) }
        Trace.endSection()
        Trace.beginSection("swipeToReload.onCreate")
        val agent = swipeToReloadAgent
        val swipeModel = mModelHolder
        agent.viewModel = swipeModel
        val refreshLayout = window.decorView.findViewById<SwipeRefreshLayout>(R.id.swipe_reload)
        agent.refreshLayout = refreshLayout
        // A pull-to-refresh is passed to the agent, and the scroll-up callback decides whether the
        // pull gesture may start at all.
        refreshLayout.setOnRefreshListener { agent.onRefresh() }
        agent.refreshLayout.setOnChildScrollUpCallback { _, _ -> agent.canChildScrollUp() }
        // One TypedValue is reused for both theme lookups.
        val value = TypedValue()
        val swipeActivity = agent.activity
        agent.refreshLayout.setColorSchemeColors(
            ContextUtils.resolveThemeValue(swipeActivity, R.attr.colorAccent, value)
        )
        agent.refreshLayout.setProgressBackgroundColorSchemeColor(
            ContextUtils.resolveThemeValue(swipeActivity, R.attr.colorSurface, value)
        )
        Trace.endSection()
        Trace.beginSection("fullScreenAgent.onCreate")
        val fullScreenAgent = fullScreenAgent
        val fullScreenModel = mModelHolder
        fullScreenAgent.viewModel = fullScreenModel
        fullScreenAgent.root = window.decorView.findViewById(R.id.root)
        // The listener added here is removed again in afterDestroy; the two must stay paired.
        fullScreenAgent.viewModel.fullScreenListeners.add(fullScreenAgent.listener)
        Trace.endSection()
        Trace.beginSection("pictureInPictureAgent.onCreate")
        pictureInPictureAgent.onCreate()
        Trace.endSection()
        Trace.beginSection("shortcutAgent.onCreate")
        shortcutAgent.viewModel = mModelHolder
        Trace.endSection()
        Trace.beginSection("downloadAgent.onCreate")
        val downloadAgent = downloadAgent
        val downloadModel = mModelHolder
        downloadAgent.dispatcher = downloadModel
        // Download requests are pushed by the model and turned into snackbars by the agent.
        downloadModel.downloads.observe(downloadAgent.activity) { downloadAgent.onDownloadRequested(it) }
        Trace.endSection()
        Trace.beginSection("mBottomBar.onCreate")
        val bottomBarModel = mModelHolder
        bottombar.viewModel = bottomBarModel
        bottombar.barView = window.decorView
        bottombar.overflowAgent.viewModel = bottomBarModel
        val tabsPanelAgent = tabsPanelAgent
        // The drawer gets callbacks built from the regular tab session, the model and this
        // activity.
        val tabsDrawerCallbacks = TabsDrawerCallbacks(regularTabSession(), mModelHolder, this)
        tabsPanelAgent.rootView = window.decorView
        tabsPanelAgent.viewModel = mModelHolder
        tabsPanelAgent.callbacks = tabsDrawerCallbacks
        Trace.endSection()
        Trace.beginSection("snackbarAgent.onCreate")
        val snackbarAgent = snackbarAgent
        snackbarAgent.coordinator = window.decorView.findViewById(R.id.coordinator)
        snackbarAgent.model = mModelHolder
        Trace.endSection()
        Trace.beginSection("isIncognito")
        Trace.beginSection("homePageAgent.onCreate")
        val homePageAgent = homePageAgent
        val coordinator = findViewById<View>(R.id.coordinator)
        homePageAgent.model = mModelHolder
        val stub = coordinator.findViewById<ViewStub>(homePageAgent.stubId)
        // A ViewStub holds only one OnInflateListener. A ViewStubListeners multiplexer is
        // therefore stored in the stub's tag and fans the event out. The first agent to get here
        // creates and installs it; later ones find it in the tag and only add their listener, so
        // none replaces another's.
        var mux = stub.getTag(R.id.viewstublistenermux) as ViewStubListeners?
        if (mux == null) {
            mux = ViewStubListeners()
            stub.setTag(R.id.viewstublistenermux, mux)
            stub.setOnInflateListener(mux)
        }
        mux.listeners.add(homePageAgent.inflateListener)
        Trace.endSection()
        Trace.beginSection("keyboardShortcutsAgent.onCreate")
        val keyboardShortcutsAgent = keyboardShortcutsAgent
        val keyboardModel = mModelHolder
        keyboardShortcutsAgent.tabs = keyboardModel
        // Omnibar state changes go to the shortcuts agent directly, besides the currentTab it gets
        // from bindViewModel.
        keyboardModel.omnibarState.observe(keyboardShortcutsAgent.activity) {
            keyboardShortcutsAgent.onOmnibarStateChanged(it)
        }
        Trace.endSection()
        Trace.endSection()
        Trace.endSection()
        // On a fresh start the launching intent is handled. On recreation only pendingIntent() is
        // used, which is null in this class, so the original launch intent is not acted on twice.
        if (savedInstanceState == null) {
            intentRouter.handleIntent(intentRouter.activity.intent)
        } else {
            val pendingIntent = intentRouter.pendingIntentProvider()
            if (pendingIntent != null) {
                intentRouter.handleIntent(pendingIntent)
            }
        }
        // Runs last because it reads views and fields set above, such as omnibar.tabs and
        // bottombar.barView.
        updateBarLayouts()
    }

    /**
     * WebViews are removed from their container before being destroyed, then the map is emptied
     * and the registry provider cleared, so nothing can look up a destroyed view.
     */
    override fun afterDestroy() {
        val webContent = webContentAgent
        val webViews = webContent.webViews
        webContent.mWebContentContainer.removeAllViews()
        for (i in 0 until webViews.size()) {
            webViews.valueAt(i).destroy()
        }
        webViews.clear()
        synchronized(WebViewRegistry::class.java) { }
        WebViewRegistry.instance.webViewProvider = null
        // The tab session held by the model is reset when the activity is destroyed.
        mModelHolder.tabSession.reset()
        val fullScreenAgent = fullScreenAgent
        fullScreenAgent.viewModel.fullScreenListeners.remove(fullScreenAgent.listener)
        pictureInPictureAgent.leavePictureInPicture()
        val bottombar = bottomBarAgent
        bottombar.overflowAgent.menu?.dismiss()
        // bound becomes true only when updateBarLayouts inflates the bottom bar, which is also the
        // only place actionButtons is assigned.
        if (bottombar.bound) {
            bottombar.actionButtons.reset()
        }
        val omnibar = omnibarAgent
        // Open popups are dismissed so they are not left attached to a destroyed window.
        omnibar.browserController.menu?.dismiss()
        // actionButtons stays null until the omnibar action buttons are inflated.
        omnibar.actionButtons?.reset()
        homePageAgent.dismissPopups()
        // Any suggestion loading still running is cancelled.
        searchAgent.suggestionLoader.cancel()
    }

    /**
     * The try/finally ends the trace section even when intent handling throws.
     */
    final override fun handleNewIntent(intent: Intent) {
        try {
            Trace.beginSection("BrowserActivity.doHandleNewIntent")
            intentHandlingAgent.handleIntent(intent)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Only hands the bundle to the regular tab session; nothing is restored here directly.
     */
    final override fun restoreState(savedInstanceState: Bundle) {
        val tabSession = regularTabSession()
        tabSession.savedState = savedInstanceState
    }

    /**
     * Writes one entry per tab, and only for a regular session, holding the session lock so the
     * tab map cannot change while it is read.
     */
    final override fun saveState(outState: Bundle) {
        val tabSession = regularTabSession()
        if (tabSession.isRegular) {
            synchronized(tabSession.lock) {
                val tabs = tabSession.tabsById
                for (i in 0 until tabs.size()) {
                    val tabInfo = tabs.valueAt(i)
                    // For a tab with id 42 the key is "translatedDomain42". Locale.US keeps the
                    // digits Latin whatever the device locale is. The value is translatedDomain as
                    // it stands.
                    outState.putString(
                        String.format(Locale.US, "translatedDomain%d", tabInfo.tabId),
                        tabInfo.translatedDomain
                    )
                }
            }
        }
    }

    /**
     * Mirrors afterStop: it resumes the current WebView and records the resumed state, reclaims
     * the shared search controller reference, reattaches the IME listener, shows the bars and
     * resumes the banner.
     */
    final override fun afterStart() {
        val webContent = webContentAgent
        val webView = webContent.currentWebView()
        webView?.onResume()
        WebViews.setResumed(webView, webContent.activity, true)
        val searchAgent = searchAgent
        val searchContainer = searchAgent.searchContainer
        // If the search overlay was left visible but its input lost focus, search is reopened. The
        // argument is false only when the bound page is the new tab page.
        if (searchContainer != null && searchContainer.visibility == View.VISIBLE && !searchAgent.queryInput.hasFocus()) {
            searchAgent.openSearch(!searchAgent.boundState.page.isNewTabPage)
        }
        // The process-wide search UI points at this activity's controller while it is started;
        // afterStop clears it.
        SearchUiController.getInstance().controllerRef = searchAgent.controllerRef
        val bottombar = bottomBarAgent
        if (bottombar.bound) {
            val imeTracker = bottombar.imeTracker
            val visibilityListener = bottombar.visibilityListener
            val listeners = imeTracker.listeners
            // Listener lists are reference counted: only the first visibility listener registers
            // the tracker's insets listener with the host, and only the host's first callback
            // installs the window insets listener on its view. Later additions only join the
            // lists.
            listeners.items().add(visibilityListener)
            if (listeners.items().size == 1) {
                val notifications = imeTracker.activityHost
                val insetsListener = imeTracker.listener
                val callbacks = notifications.callbacks
                callbacks.items().add(insetsListener)
                if (callbacks.items().size == 1) {
                    ViewCompat.setOnApplyWindowInsetsListener(notifications.view, notifications.insetsListener)
                }
            }
            val behavior = bottombar.bottomBarBehavior
            // The bottom bar and the app bar are forced fully visible whenever the activity starts
            // again.
            behavior.show(bottombar.bottomBarLayout, true)
        }
        omnibarAgent.appBar.setExpanded(true)
        tabSessionAgent.onResume()
    }

    /**
     * Undoes afterStart in the same spirit: it pauses the WebView, releases the shared search
     * reference, detaches the IME listener and pauses the banner.
     */
    final override fun afterStop() {
        val webContent = webContentAgent
        val webView = webContent.currentWebView()
        webView?.onPause()
        WebViews.setResumed(webView, webContent.activity, false)
        SearchUiController.getInstance().controllerRef = null
        val bottombar = bottomBarAgent
        if (bottombar.bound) {
            bottombar.imeTracker.removeListener(bottombar.visibilityListener)
        }
        tabSessionAgent.onPause()
    }

    final override fun afterFocusChanged(hasFocus: Boolean) {
        val findInPageAgent = findInPageAgent
        // needsFocus is cleared before the keyboard is requested, so the request happens once per
        // set flag. The call is posted so it runs after the focus change has been processed.
        if (findInPageAgent.needsFocus && hasFocus) {
            findInPageAgent.needsFocus = false
            findInPageAgent.queryInput.post { findInPageAgent.showKeyboard() }
        }
        if (hasFocus) {
            val searchContainer = searchAgent.searchContainer
            if (searchContainer != null && searchContainer.visibility == View.VISIBLE) {
                // With the search overlay visible on regaining focus, the query is reset to an
                // empty string and a refresh is flagged.
                val searchModel = SearchUiController.getInstance()
                searchModel.pendingRefresh = true
                searchModel.query.update("")
            }
        }
    }

    /**
     * The base class has nothing pending. A subclass can return an intent that afterCreate handles
     * when the activity is recreated from saved state.
     */
    open fun pendingIntent(): Intent? {
        return null
    }

    /**
     * Pushes one state to every agent in a fixed order: omnibar, web content, swipe to reload,
     * bottom bar, find in page, zoom, snackbar, keyboard shortcuts, search, then any file chooser
     * request. Agents that compare old and new receive boundViewModel, which still holds the
     * previous state until the last line.
     */
    fun bindViewModel(viewModel: BrowserState) {
        val oldViewModel = boundViewModel
        // Uses equals, so a state equal to the bound one is dropped with a warning and the agents
        // never see the same state twice in a row. The first state always passes because
        // boundViewModel is null.
        if (oldViewModel != null && viewModel == oldViewModel) {
            Logger.tag(getLogTag()).warn("Submitted identical view model. Dropping.")
            return
        }
        Logger.tag(getLogTag()).debug("Binding: %s", viewModel)
        // Still the same value as oldViewModel; boundViewModel does not change until the end of
        // this method.
        val oldViewModel1 = boundViewModel
        val omnibarAgent = omnibarAgent
        try {
            Trace.beginSection("Omnibar.bind")
            omnibarAgent.bind(oldViewModel1, viewModel)
        } finally {
            Trace.endSection()
        }
        val webContentAgent = webContentAgent
        try {
            Trace.beginSection("WebContent.bind")
            webContentAgent.updateViewModel(viewModel)
        } finally {
            Trace.endSection()
        }
        val oldViewModel2 = boundViewModel
        val swipeToReloadAgent = swipeToReloadAgent
        try {
            Trace.beginSection("SwipeToReloadAgent.bind")
            swipeToReloadAgent.boundState = viewModel
            // Stops the refresh spinner only when the new state is not loading and either this is
            // the first bind or the loading flag just changed. Old loading and new idle stops it;
            // old idle and new idle leaves it alone; new loading never stops it.
            if ((oldViewModel2 == null
                        || EngineHelper.isPageLoading(oldViewModel2) != EngineHelper.isPageLoading(viewModel))
                && !EngineHelper.isPageLoading(viewModel)
            ) {
                swipeToReloadAgent.refreshLayout.isRefreshing = false
                swipeToReloadAgent.refreshLayout.removeCallbacks(swipeToReloadAgent.hideTask)
                swipeToReloadAgent.refreshLayout.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_NONE
                // Clears the live-region announcement and description that go with the spinner.
                swipeToReloadAgent.refreshLayout.contentDescription = ""
            }
        } finally {
            Trace.endSection()
        }
        bottomBarAgent.bind(boundViewModel, viewModel)
        val findResults = viewModel.findResults
        val findInPageAgent = findInPageAgent
        try {
            Trace.beginSection("FindInPageAgent.bind")
            findInPageAgent.updateResults(findResults)
        } finally {
            Trace.endSection()
        }
        val zoomAgent = zoomAgent
        try {
            Trace.beginSection("ZoomAgent.bind")
            zoomAgent.tabState = viewModel
        } finally {
            Trace.endSection()
        }
        val snackbarState = viewModel.snackbarState
        val snackbarAgent = snackbarAgent
        // The shown flag is set on the request object itself, so a later state carrying the same
        // request does not show the snackbar again.
        var msgRequest = snackbarState.message
        if (msgRequest != null && !msgRequest.shown) {
            msgRequest.shown = true
        } else {
            msgRequest = null
        }
        if (msgRequest != null) {
            val snackbar = SnackbarFactory.make(
                snackbarAgent.coordinator,
                msgRequest.text,
                0,
                AnchorHelper.resolve(snackbarAgent.presenter.snackbarAnchor()),
                msgRequest.style
            )
            val action = msgRequest.action
            if (action != null) {
                snackbar.setAction(action.label, action.listener)
            }
            // The agent's callback, when set, is attached before show() so it sees the whole
            // snackbar lifetime.
            val callback = snackbarAgent.callback
            if (callback != null) {
                snackbar.addCallback(callback)
            }
            snackbar.show()
            // The model is told a snackbar was shown only after show() has been called.
            snackbarAgent.model.onSnackbarShown(true)
        }
        val keyboardShortcutsAgent = keyboardShortcutsAgent
        try {
            Trace.beginSection("KeyboardShortcutsAgent.bind")
            keyboardShortcutsAgent.currentTab = viewModel
        } finally {
            Trace.endSection()
        }
        searchAgent.boundState = viewModel
        val fileChooserRequest = viewModel.fileChooserRequest
        // Same show-once pattern as the snackbar: the handled flag on the request stops a repeated
        // state from opening a second picker.
        val pendingRequest = if (fileChooserRequest != null && !fileChooserRequest.handled) {
            fileChooserRequest.handled = true
            fileChooserRequest
        } else {
            null
        }
        if (pendingRequest != null) {
            val fileChooserAgent = fileChooserAgent
            fileChooserAgent.callback = pendingRequest.callback
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            val params = pendingRequest.params
            var acceptTypes = params.acceptTypes
            // Empty entries would make the picker reject every type, so they are dropped.
            for (type in acceptTypes) {
                if (TextUtils.isEmpty(type)) {
                    val nonEmptyTypes = ArrayList<String>(acceptTypes.size)
                    for (acceptType in acceptTypes) {
                        if (!TextUtils.isEmpty(acceptType)) {
                            nonEmptyTypes.add(acceptType)
                        }
                    }
                    acceptTypes = nonEmptyTypes.toTypedArray()
                    break
                }
            }
            if (acceptTypes.isNotEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
            }
            // Multiple selection is allowed only when the request mode equals 1.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.mode == 1)
            // Request code 1 is the code onActivityResult checks to route the result back to
            // fileChooserAgent.
            fileChooserAgent.activity.startActivityForResult(intent, 1)
        }
        // Assigned last, so every agent above received the previous state as its "old" value.
        boundViewModel = viewModel
    }

    /**
     * Called from afterCreate, onConfigurationChanged and the homepage callback. useBottomBar
     * decides whether the bottom bar or the omnibar hosts the action buttons. Each host is
     * inflated lazily the first time it is needed and afterwards only shown, hidden or reset.
     * Pop-up menus are then refreshed for the new layout.
     */
    fun updateBarLayouts() {
        val bottombar = bottomBarAgent
        val homePage = bottombar.homePage
        val overflowAgent = bottombar.overflowAgent
        val activity = bottombar.activity
        if (BrowserEngineHelper.useBottomBar(activity.resources)) {
            // A ViewStub can be inflated only once, so the bound flag guards this block. All
            // bottom bar fields are set here the first time the bottom layout is needed.
            if (!bottombar.bound) {
                val layout = activity.findViewById<ViewStub>(R.id.bottom_bar_stub)
                    .inflate() as BottomBarSwipeGestureLayout
                bottombar.bound = true
                bottombar.imeTracker = ImeTracker(activity.insetsMonitor())
                bottombar.bottomBarLayout = layout
                val gestureLayout = bottombar.bottomBarLayout
                // Horizontal swipes on the bar switch tabs once they pass the swipe_tabs_threshold
                // distance.
                val swipeListener = SwipeGestureListener(
                    activity,
                    TabSwipeHandler(activity, gestureLayout, TabSwitcher(bottombar.tabSession, gestureLayout)),
                    activity.resources.getDimensionPixelOffset(R.dimen.swipe_tabs_threshold)
                )
                @Suppress("UNCHECKED_CAST")
                bottombar.bottomBarBehavior = (bottombar.bottomBarLayout.layoutParams as CoordinatorLayout.LayoutParams)
                    .behavior as BottomBarBehavior<LinearLayout>
                bottombar.bottomBarLayout.setSwipeGestureListener(swipeListener)
                val barView = bottombar.barView
                val target = ActionTarget()
                target.viewModel = bottombar.viewModel
                target.activity = activity
                // The bottom bar passes -1 where the omnibar passes its back and forward button
                // ids.
                val actionButtons = ActionButtons(
                    activity, bottombar.isPrivate, target, R.id.share_action,
                    R.id.new_tab_action, R.id.tab_switcher_action, -1, -1,
                    true
                )
                bottombar.actionButtons = actionButtons
                actionButtons.setUp()
                val searchButton = barView.findViewById<View>(R.id.search_action)
                val clickListener = bottombar.clickListener
                searchButton.setOnClickListener(clickListener)
                TooltipUtils.setTooltipText(searchButton, searchButton.contentDescription)
                val overflowButton = barView.findViewById<View>(R.id.overflow_action)
                overflowAgent.anchor = overflowButton
                overflowButton.setOnClickListener(clickListener)
                TooltipUtils.setTooltipText(overflowButton, overflowButton.contentDescription)
                // If a state was bound before the bar existed, it is bound now with no previous
                // state so the new buttons catch up.
                val boundState = bottombar.boundState
                if (boundState != null) {
                    bottombar.bind(null, boundState)
                }
            }
            bottombar.bottomBarLayout.visibility = View.VISIBLE
            val actionButtons = bottombar.actionButtons
            val newTabMenu = actionButtons.newTabMenu
            if (newTabMenu != null) {
                // Unpinned menus are dismissed and every open menu is updated, so their placement
                // follows the new layout.
                if (!newTabMenu.isPinned) {
                    newTabMenu.dismiss()
                }
                newTabMenu.update()
            }
            val tabSwitcherMenu = actionButtons.tabSwitcherMenu
            if (tabSwitcherMenu != null) {
                if (!tabSwitcherMenu.isPinned) {
                    tabSwitcherMenu.dismiss()
                }
                tabSwitcherMenu.update()
            }
            // The homepage is padded by the bar's height so its content is not drawn under the
            // bar; the other branch resets this to 0.
            homePage.setBottomPadding(bottombar.bottomBarLayout.height)
        } else {
            // The bar is made INVISIBLE and its buttons reset, but it stays inflated for a later
            // switch back.
            if (bottombar.bound) {
                bottombar.bottomBarLayout.visibility = View.INVISIBLE
                bottombar.actionButtons.reset()
                overflowAgent.menu?.dismiss()
            }
            homePage.setBottomPadding(0)
        }
        // The overflow menu is refreshed in either layout.
        overflowAgent.menu?.update()
        val omnibar = omnibarAgent
        val tabsPanel = omnibar.tabsPanel
        val browserController = omnibar.browserController
        val omnibarActivity = omnibar.activity
        val resources = omnibarActivity.resources
        if (BrowserEngineHelper.useBottomBar(resources)) {
            // In bottom bar mode the omnibar's own buttons are hidden and reset only if they were
            // ever inflated; they stay inflated for later.
            if (omnibar.actionButtonsInflated) {
                omnibar.startActions.visibility = View.GONE
                omnibar.endActions.visibility = View.GONE
                val actionButtons = omnibar.actionButtons!!
                actionButtons.reset()
                browserController.menu?.dismiss()
            }
            tabsPanel.setAvailable(false)
        } else {
            // Top-bar mode inflates the start and end button stubs once and wires the tabs panel
            // button, the overflow anchor and the action buttons. A state already bound to the
            // omnibar is applied to the new buttons.
            if (!omnibar.actionButtonsInflated) {
                val startStub = omnibarActivity.findViewById<ViewStub>(R.id.start_action_buttons_stub)
                val endStub = omnibarActivity.findViewById<ViewStub>(R.id.end_action_buttons_stub)
                omnibar.startActions = startStub.inflate()
                omnibar.endActions = endStub.inflate()
                omnibar.actionButtonsInflated = true
                val openTabsPanelStub = omnibar.startActions.findViewById<ViewStub>(R.id.omnibar_open_tabs_panel_stub)
                omnibar.openTabsPanelStub = openTabsPanelStub
                openTabsPanelStub.setOnInflateListener(StubInflateListener(omnibar))
                tabsPanel.visibilityListener = { omnibar.onTabsPanelVisibilityChanged() }
                val overflowButton = omnibar.endActions.findViewById<View>(R.id.omnibar_overflow_action)
                browserController.anchor = overflowButton
                overflowButton.setOnClickListener(omnibar.clickListener)
                TooltipUtils.setTooltipText(overflowButton, overflowButton.contentDescription)
                val target = ActionTarget()
                val buttonsActivity = omnibar.activity
                target.viewModel = omnibar.viewModel
                target.activity = buttonsActivity
                val actionButtons = ActionButtons(
                    buttonsActivity, omnibar.isPrivate, target, R.id.omnibar_share_action,
                    R.id.omnibar_new_tab_action,
                    R.id.omnibar_tab_switcher_action,
                    R.id.omnibar_back_action, R.id.omnibar_forward_action,
                    false
                )
                omnibar.actionButtons = actionButtons
                actionButtons.setUp()
                val boundState = omnibar.boundState
                if (boundState != null) {
                    actionButtons.bind(boundState)
                }
            }
            // Non-null here because the branch above inflates the buttons if they were missing.
            val actionButtons = omnibar.actionButtons!!
            val newTabMenu = actionButtons.newTabMenu
            if (newTabMenu != null) {
                if (!newTabMenu.isPinned) {
                    newTabMenu.dismiss()
                }
                newTabMenu.update()
            }
            val tabSwitcherMenu = actionButtons.tabSwitcherMenu
            if (tabSwitcherMenu != null) {
                if (!tabSwitcherMenu.isPinned) {
                    tabSwitcherMenu.dismiss()
                }
                tabSwitcherMenu.update()
            }
            omnibar.startActions.visibility = View.VISIBLE
            omnibar.endActions.visibility = View.VISIBLE
        }
        // 21 = scroll | enterAlways | snap
        if (resources.getBoolean(R.bool.top_bar_hides_on_scroll)) {
            (omnibar.tabs.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 21
        } else {
            (omnibar.tabs.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 0
        }
        // Availability of the tabs panel comes from a configuration-dependent resource. When it is
        // unavailable, the omnibar's open-panel stub is hidden.
        val tabsPanelAvailable = resources.getBoolean(R.bool.tabs_panel_available)
        tabsPanel.setAvailable(tabsPanelAvailable)
        if (!tabsPanelAvailable && omnibar.actionButtonsInflated) {
            omnibar.openTabsPanelStub.visibility = View.GONE
        }
        browserController.menu?.update()
        // The tabs popup is closed on every layout update.
        omnibar.tabsPopup?.dismiss()
        val tabsDrawer = tabsPanelAgent
        // The panel width is read again from resources, which may differ after a configuration
        // change, and the panel is laid out again.
        if (tabsDrawer.inflated) {
            val panel = tabsDrawer.panel
            val drawerResources = tabsDrawer.activity.resources
            panel.layoutParams.width = drawerResources.getDimensionPixelSize(R.dimen.tabs_panel_width)
            tabsDrawer.relayout(false)
        }
        val contextMenu = webContentAgent.contextMenu
        // Any open web context menu popup is dismissed, since its anchor may have moved.
        contextMenu.popup?.dismiss()
    }

    /**
     * Runs during construction through the intentHandlingAgent initializer.
     */
    open fun createLayoutController(): LayoutController {
        return LayoutController(6)
    }

    /**
     * Tag used by bindViewModel's log lines; subclasses can override it.
     */
    open fun getLogTag(): String {
        return "BrowserActivity"
    }

    /**
     * Called during construction and in afterCreate, so every agent that takes a session gets the
     * one this method returns.
     */
    open fun regularTabSession(): TabListSession {
        return BrowserEngineHelper.getRegularTabSession()
    }

    /**
     * Handling order: app shortcuts (tab actions, then app actions, then page actions), then
     * find-in-page keys, then search-suggestion navigation, then the default dispatch. The method
     * returns false only when every stage declines, including super.
     */
    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyboardShortcutsAgent = keyboardShortcutsAgent
        val engine = keyboardShortcutsAgent.engine
        val activity = keyboardShortcutsAgent.activity
        var shortcutHandled = false
        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            // Only first presses of non-modifier keys are considered, and only with Ctrl, Alt or
            // Meta held or for one of the listed standalone keys. Shift alone with a letter never
            // enters the shortcut tables.
            if (event.repeatCount == 0 && !KeyEvent.isModifierKey(keyCode)
                && (event.isCtrlPressed
                        || event.isAltPressed
                        || event.isMetaPressed
                        || keyCode == KeyEvent.KEYCODE_F3
                        || keyCode == KeyEvent.KEYCODE_F5
                        || keyCode == KeyEvent.KEYCODE_F10
                        || keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_MENU
                        || keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_FORWARD
                        || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_X || keyCode == KeyEvent.KEYCODE_BOOKMARK)
            ) {
                // Ctrl, Alt, Shift and Meta take the top four bits, the key code the rest.
                val shortcut = (if (event.isCtrlPressed) Int.MIN_VALUE else 0) or
                        (if (event.isAltPressed) 1073741824 else 0) or
                        (if (event.isShiftPressed) 536870912 else 0) or
                        (if (event.isMetaPressed) 268435456 else 0) or
                        // Example: Ctrl+T is Int.MIN_VALUE or KEYCODE_T (48), giving -2147483600.
                        // Ctrl+Shift+Tab adds 536870912 and KEYCODE_TAB (61), giving -1610612675.
                        // Shift+F3 is 536870912 + 133 = 536871045.
                        event.keyCode
                // Set when this first table does not take the key; the app and page tables are
                // then tried.
                var notTabShortcut = false
                when (shortcut) {
                    // Ctrl+T
                    -2147483600 ->
                        engine.newTab(activity.resources.getBoolean(R.bool.default_desktop_mode))
                    // Ctrl+W, Ctrl+F4, gamepad B
                    -2147483597, -2147483514, 97 -> keyboardShortcutsAgent.tabs.closeCurrentTab()
                    // Ctrl+Tab, Ctrl+Page Down
                    -2147483587, -2147483555 -> engine.switchTab(true)
                    // Ctrl+Page Up, Ctrl+Shift+Tab
                    -2147483556, -1610612675 -> engine.switchTab(false)
                    // Ctrl+Shift+N
                    -1610612694 -> startBrowserWithAction(activity, true, "talvelor.browserq.intent.action.NEW_TAB")
                    // Ctrl+Shift+T
                    -1610612688 -> {
                        // A closed batch is restored as a whole, otherwise a single tab. The field
                        // is then cleared, so a second press finds nothing and falls through to
                        // the other tables.
                        val lastClosedTab = engine.lastClosedTab
                        if (lastClosedTab != null) {
                            if (engine.lastClosedBatch) {
                                engine.restoreClosedTabs(lastClosedTab)
                            } else {
                                engine.restoreClosedTab(lastClosedTab)
                            }
                            engine.lastClosedTab = null
                        } else {
                            notTabShortcut = true
                        }
                    }
                    else -> notTabShortcut = true
                }
                // Provisionally true; when notTabShortcut is set it is replaced by the result of
                // the later tables.
                shortcutHandled = true
                if (notTabShortcut) {
                    val isIncognito = keyboardShortcutsAgent.isIncognito
                    val handled = when (shortcut) {
                        // Ctrl+J
                        -2147483610 -> DownloadsOpener.open(activity, keyboardShortcutsAgent.tabs)
                        // Ctrl+L, Search, gamepad X
                        -2147483608, 84, 99 -> {
                            keyboardShortcutsAgent.search.startSearch(
                                !keyboardShortcutsAgent.currentTab.page.isNewTabPage
                            )
                            true
                        }
                        // Ctrl+Y
                        -2147483595 -> {
                            val intent = Intent(activity, HistoryActivity::class.java)
                            intent.putExtra("is_incognito", isIncognito)
                            activity.startActivity(intent)
                            true
                        }
                        // Ctrl+Comma
                        -2147483593 -> if (!isIncognito) {
                            SettingsLauncher.open(activity, 0)
                            true
                        } else {
                            false
                        }
                        // Ctrl+Backslash
                        -2147483575 -> {
                            val tabsPanel = keyboardShortcutsAgent.tabsPanel
                            if (tabsPanel.isAvailable) {
                                tabsPanel.setPanelVisibility(
                                    if ((if (!tabsPanel.inflated) View.GONE else tabsPanel.panel.visibility) == View.GONE) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                )
                            } else {
                                startTabSwitcher(activity, isIncognito)
                            }
                            true
                        }
                        // Ctrl+Shift+B
                        -1610612706 -> {
                            BookmarkListActivity.start(
                                activity, isIncognito, null,
                                activity.getString(R.string.bookmarks)
                            )
                            true
                        }
                        // Menu, F10
                        82, 140 -> {
                            val mainSheetController = keyboardShortcutsAgent.menuTarget
                            val currentTab = keyboardShortcutsAgent.currentTab
                            // Uses the same bottom-bar resource check as updateBarLayouts, so the
                            // overflow menu opens from whichever bar currently holds it.
                            if (BrowserEngineHelper.useBottomBar((mainSheetController.activity as BrowserActivity).resources)) {
                                (mainSheetController.bar as OverflowMenuAgent).show(currentTab)
                            } else {
                                (mainSheetController.view as OverflowMenuAgent).show(currentTab)
                            }
                            true
                        }
                        // Forward
                        125 -> {
                            keyboardShortcutsAgent.tabs.goForward()
                            true
                        }
                        else -> false
                    }
                    var pageHandled = handled
                    if (!handled) {
                        val findInPage = keyboardShortcutsAgent.findInPage
                        val textZoom = keyboardShortcutsAgent.textZoom
                        val currentTab = keyboardShortcutsAgent.currentTab
                        val page = currentTab.page
                        val omnibarState = currentTab.omnibar
                        val omnibarText = omnibarState.omnibarText
                        val tabId = page.tabId
                        // Page shortcuts apply only when the current tab is not the new tab page;
                        // otherwise the key continues to the find and search stages.
                        pageHandled = if (!page.isNewTabPage) {
                            when (shortcut) {
                                // Ctrl+0
                                -2147483641 -> {
                                    val domain = omnibarText.toString()
                                    val zoomControls = textZoom.zoomControlsProvider()
                                    // With the zoom bar already showing, the slider is reset;
                                    // otherwise the bar is shown. In both cases the stored zoom
                                    // for the omnibar text's domain is reset on the serial
                                    // executor.
                                    if (zoomControls.inflated && zoomControls.zoomBar.visibility == View.VISIBLE) {
                                        zoomControls.zoomSlider.reset()
                                    } else {
                                        zoomControls.show()
                                    }
                                    ThreadPools.Serial.EXECUTOR.execute { TextZoomController.resetZoom(domain) }
                                    true
                                }
                                // Ctrl+D, Bookmark
                                -2147483616, 174 -> {
                                    val tabs = keyboardShortcutsAgent.tabs
                                    val bookmark = omnibarState.bookmark
                                    // No bookmark means one is added in the background. An
                                    // existing, settled bookmark opens the editor. A pending one
                                    // declines the key.
                                    if (bookmark == null) {
                                        ThreadPools.Serial.EXECUTOR.execute { tabs.addBookmarkForCurrentTab() }
                                        true
                                    } else if (!bookmark.isPending) {
                                        EditBookmarkActivity.start(activity, bookmark.id)
                                        true
                                    } else {
                                        false
                                    }
                                }
                                // Ctrl+F, Ctrl+G, Ctrl+Shift+G, F3, Shift+F3
                                -2147483614, -2147483613, -1610612701, 133, 536871045 -> findInPage.show()
                                // Ctrl+P
                                -2147483604 -> {
                                    val documentName = omnibarText.toString()
                                    // Printing declines the key when the tab has no current holder
                                    // or WebView, since no adapter can be made.
                                    val tab = engine.getTab(tabId)
                                    val holder = tab.viewHolder.current()
                                    val webView = holder?.webView()
                                    val adapter = webView?.createPrintDocumentAdapter(documentName)
                                    if (adapter != null) {
                                        PrintHelper.printDocument(adapter, activity, documentName)
                                        true
                                    } else {
                                        false
                                    }
                                }
                                // Ctrl+R, F5
                                -2147483602, 135 -> {
                                    val tabs = keyboardShortcutsAgent.tabs
                                    // Reloads only when tabId is not -1 and the tab is loaded, yet
                                    // the key counts as handled either way.
                                    if (tabId != -1L) {
                                        val tab = tabs.tabSession.getTab(tabId)
                                        if (tab.isLoaded()) {
                                            tab.controller().reload()
                                        }
                                    }
                                    true
                                }
                                // Ctrl+Minus
                                -2147483579 -> {
                                    val zoomLevel = keyboardShortcutsAgent.textZoomLevel
                                    val domain = omnibarText.toString()
                                    // Steps down by 20 with a floor of 60: 100 becomes 80, and 70
                                    // becomes 60.
                                    textZoom.setZoom(Math.max(zoomLevel - 20, 60), domain)
                                    true
                                }
                                // Ctrl+Equals, Ctrl+Plus
                                -2147483578, -2147483567 -> {
                                    val zoomLevel = keyboardShortcutsAgent.textZoomLevel
                                    val domain = omnibarText.toString()
                                    // Steps up by 20 with a ceiling of 200: 100 becomes 120, and
                                    // 190 becomes 200.
                                    textZoom.setZoom(Math.min(zoomLevel + 20, 200), domain)
                                    true
                                }
                                // Escape
                                111 -> findInPage.close(true)
                                else -> false
                            }
                        } else {
                            false
                        }
                    }
                    shortcutHandled = pageHandled
                }
            }
        }
        // Reached for keys the shortcut tables declined or never looked at.
        if (!shortcutHandled) {
            val findInPageAgent = findInPageAgent
            var findHandled = false
            // While the find bar is visible, Enter, F3 and Ctrl+G commit the search, hide the
            // keyboard and move to a match.
            if (findInPageAgent.inflated
                && event.action == KeyEvent.ACTION_DOWN
                && findInPageAgent.findRoot.visibility == View.VISIBLE
            ) {
                val keyCode = event.keyCode
                if (keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_F3
                    || keyCode == KeyEvent.KEYCODE_G && event.isCtrlPressed
                ) {
                    findInPageAgent.commitSearch()
                    InputUtils.hideKeyboard(findInPageAgent.queryInput, findInPageAgent.activity.window)
                    // Shift reverses the direction; findNext(false) searches backwards.
                    if (event.isShiftPressed) {
                        val model = findInPageAgent.viewModel
                        val tabSession = model.tabSession
                        // The !! throws if the model has no current tab.
                        val currentTab = model.currentTab!!
                        val tab = tabSession.getTab(currentTab.id)
                        if (tab.isLoaded()) {
                            tab.controller().findNext(false)
                        }
                    } else {
                        val model = findInPageAgent.viewModel
                        val tabSession = model.tabSession
                        val currentTab = model.currentTab!!
                        val tab = tabSession.getTab(currentTab.id)
                        if (tab.isLoaded()) {
                            tab.controller().findNext(true)
                        }
                    }
                    findHandled = true
                }
            }
            if (!findHandled) {
                val searchAgent = searchAgent
                var searchHandled = false
                // With the search overlay visible, arrow keys move the suggestion selection and
                // Enter clicks the selected row.
                if (searchAgent.searchContainer?.visibility == View.VISIBLE && searchAgent.inflated && event.action == KeyEvent.ACTION_DOWN) {
                    val selection = searchAgent.selectionTracker
                    val selectedView = selection.layoutManager.findViewByPosition(selection.selectedPosition)
                    // Numpad 2 counts as down only when Num Lock is off, and numpad 8 as up
                    // likewise; with Num Lock on they type digits.
                    if (event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN
                        && (event.isNumLockOn || event.keyCode != KeyEvent.KEYCODE_NUMPAD_2)
                    ) {
                        if (event.keyCode != KeyEvent.KEYCODE_DPAD_UP
                            && (event.isNumLockOn || event.keyCode != KeyEvent.KEYCODE_NUMPAD_8)
                        ) {
                            if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                && selectedView != null
                            ) {
                                selectedView.performClick()
                                searchHandled = true
                            }
                        } else {
                            val tracker = searchAgent.selectionTracker
                            val layoutManager = tracker.layoutManager
                            if (layoutManager != null) {
                                val position = tracker.selectedPosition
                                // With 5 items, up from nothing selected (-1) goes to 4, from 3
                                // goes to 2, and from 0 stays at 0.
                                tracker.select(
                                    if (position == -1) {
                                        layoutManager.itemCount - 1
                                    } else if (position > 0) {
                                        position - 1
                                    } else {
                                        0
                                    },
                                    false
                                )
                            }
                            searchHandled = true
                        }
                    } else {
                        val tracker = searchAgent.selectionTracker
                        val layoutManager = tracker.layoutManager
                        if (layoutManager != null) {
                            val position = tracker.selectedPosition
                            // With 5 items, down from -1 goes to 0, from 2 goes to 3, and from 4
                            // stays at 4.
                            tracker.select(
                                if (position == -1) {
                                    0
                                } else if (position < layoutManager.itemCount - 1) {
                                    tracker.selectedPosition + 1
                                } else {
                                    layoutManager.itemCount - 1
                                },
                                false
                            )
                        }
                        searchHandled = true
                    }
                }
                // Only when no stage handled the key and the default dispatch also declines is
                // false returned; otherwise the method returns true.
                if (!searchHandled && !super.dispatchKeyEvent(event)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Request code 1 matches the picker started in bindViewModel.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fileChooserAgent = fileChooserAgent
        if (requestCode == 1) {
            var results: Array<Uri>? = null
            // -1 is Activity.RESULT_OK. Clip data is checked first because it holds a multiple
            // selection; a single pick comes in data.data.
            if (resultCode == -1 && data != null) {
                val clipData = data.clipData
                if (clipData != null && clipData.itemCount > 0) {
                    results = Array(clipData.itemCount) { clipData.getItemAt(it).uri }
                } else if (data.data != null) {
                    results = arrayOf(data.data!!)
                } else {
                    Logger.error("Failed to parse choose file data")
                }
            }
            val chosenFiles = results
            // Runs even when results is null (cancelled or unreadable), so the chooser callback is
            // always completed, on a worker thread.
            ThreadPools.Worker.EXECUTOR.submit(Runnable { fileChooserAgent.onFilesChosen(chosenFiles) })
        }
    }

    @SuppressLint("MissingSuperCall")
    final override fun onBackPressed() {
        val searchAgent = searchAgent
        val searchContainer = searchAgent.searchContainer
        if (searchContainer != null && searchContainer.visibility == View.VISIBLE) {
            searchAgent.close()
            return
        }
        val findInPageAgent = findInPageAgent
        if (findInPageAgent.inflated && findInPageAgent.findRoot.visibility == View.VISIBLE) {
            findInPageAgent.close(true)
            return
        }
        val errorViewHolder = webContentAgent.errorViewHolder
        if (errorViewHolder != null && errorViewHolder.root.visibility == View.VISIBLE) {
            val detailsView = errorViewHolder.detailsView
            if (detailsView != null && detailsView.visibility == View.VISIBLE) {
                val pendingRequest = errorViewHolder.pendingRequest
                if (pendingRequest != null) {
                    (pendingRequest as PendingRequest).cancelRequest()
                    return
                }
            }
        }
        if (mModelHolder.goBack()) {
            return
        }
        moveTaskToBack(true)
    }

    /**
     * Layouts are recomputed because useBottomBar and the other bar resources may differ under the
     * new configuration.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBarLayouts()
    }

    /**
     * Volume keys scroll the page instead of changing volume only when the volume_scroller
     * preference is on and no full-screen view is showing.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val volumeScrollHandler = volumeScrollHandler
        val webContent = volumeScrollHandler.webContent as WebContentController
        val context = webContent.activity
        if ((volumeScrollHandler.fullScreen as FullScreenAgent).fullScreenView == null
            && Prefs.get().getBoolean("volume_scroller", false)
        ) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    val webView = webContent.currentWebView()
                    if (webView != null && webView.canScrollVertically(1)) {
                        val height = webView.height
                        val dimensionPixelSize = context.resources
                            .getDimensionPixelSize(R.dimen.bottom_toolbar_height)
                        // Scrolls by the view height minus twice bottom_toolbar_height: a 2000 px
                        // WebView with a 150 px toolbar moves 1700 px.
                        webView.scrollBy(
                            0,
                            height - (context.resources
                                .getDimensionPixelSize(R.dimen.bottom_toolbar_height) + dimensionPixelSize)
                        )
                    }
                    // The key is consumed whenever a WebView exists and its container is visible,
                    // even at the end of the page, so volume is not changed then.
                    if (webView != null && webContent.mWebContentContainer.visibility == View.VISIBLE) {
                        return true
                    }
                }
            } else {
                val webView = webContent.currentWebView()
                if (webView != null && webView.canScrollVertically(-1)) {
                    val height = webView.height
                    val dimensionPixelSize = context.resources
                        .getDimensionPixelSize(R.dimen.bottom_toolbar_height)
                    // The same distance as volume down, negated to scroll up.
                    webView.scrollBy(
                        0,
                        -(height - (context.resources
                            .getDimensionPixelSize(R.dimen.bottom_toolbar_height) + dimensionPixelSize))
                    )
                }
                if (webView != null && webContent.mWebContentContainer.visibility == View.VISIBLE) {
                    return true
                }
            }
        }
        // Keys the volume scroll does not consume go to the default handling.
        if (!super.onKeyDown(keyCode, event)) {
            return false
        }
        return true
    }

    /**
     * Gives the system the omnibar text as the page URI, but never in private mode and never when
     * the text is blank.
     */
    final override fun onProvideAssistContent(outContent: AssistContent) {
        super.onProvideAssistContent(outContent)
        if (this !is IncognitoBrowserActivity) {
            val viewModel = boundViewModel
            val text: CharSequence? = viewModel?.omnibar?.omnibarText
            if (text != null && !text.isBlank()) {
                outContent.webUri = Uri.parse(text.toString())
            }
        }
    }

    final override fun onProvideKeyboardShortcuts(
        data: MutableList<KeyboardShortcutGroup>,
        menu: Menu?,
        deviceId: Int
    ) {
        // The app's shortcut groups are added before the default ones.
        keyboardShortcutsAgent.provideShortcuts(data)
        super.onProvideKeyboardShortcuts(data, menu, deviceId)
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed on to the permission helper after the default handling.
        permissionHelper().onPermissionsResult(requestCode, permissions, grantResults)
    }

    final override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // When the user leaves, for example by pressing Home, picture-in-picture is started.
        pictureInPictureAgent.enterPictureInPicture()
    }

    override fun onFragmentAttached(fragment: Fragment) {
        if (fragment is PermissionBottomSheet) {
            // A permission bottom sheet is given the permissions the download agent wants to ask
            // for.
            fragment.permissions = downloadAgent.dialogPermissions
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
