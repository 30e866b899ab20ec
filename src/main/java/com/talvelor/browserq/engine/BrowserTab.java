/*
 * One BrowserTab exists for each stored tab in use, kept in its session's tabsById, and it mirrors
 * what the content reports. The page callbacks update the public fields, hand url and title writes
 * to the repository on the I/O executor, then notify state listeners, which read these fields on
 * the main thread. The web controller is built in the constructor with this tab's progress
 * listener already set. loadUrl picks the controller type before loading.
 */
package com.talvelor.browserq.engine;

import android.text.TextUtils;
import android.webkit.WebView;

import com.talvelor.browserq.app.tabs.TabController;
import com.talvelor.browserq.utils.UrlUtils;

import app.tabs.TabControllerManager;

import executor.ThreadPools;
import requests.PendingRequest;

/**
 * One tab of a session at run time: its controller and what the page is doing now (progress,
 * error, history). The stored row (url, title) is kept in step through the session's repository.
 */
public final class BrowserTab {
    /** Told of the page's progress in percent. */
    public interface TabListener {
        void onProgress(int progress);
    }

    /** Holds the tab's current controller. */
    public final class ViewHolder {
        public WebTabController current() {
            // Null while the current controller is not a WebTabController.
            return controller instanceof WebTabController ? (WebTabController) controller : null;
        }
    }

    public final TabListSession session;
    public final long tabId;
    public final ViewHolder viewHolder = new ViewHolder();
    public TabController controller;
    /** Switches between the web page and a magic search as the URL asks. */
    public final TabControllerManager controllers;
    /**
     * Passed both to the first web controller and to setActiveType, so whichever controller is
     * active reports progress here.
     */
    public final TabListener listener = p -> onProgressChanged(p);

    // What the page is doing now; read by the view model on the main thread.
    public String url;
    public String title;
    /**
     * 100 means idle. onPageStarted drops it to 10, and onPageFinished and onError raise it back.
     */
    public int progress = 100;
    public boolean loading;
    public PageError error;
    public String translatedDomain;

    /** A page that failed to load; pendingRequest is set while a decision (SSL) is open. */
    public static final class PageError {
        public final String url;
        public final String description;
        public final boolean ssl;
        public final PendingRequest pendingRequest;

        public PageError(String url, String description, boolean ssl, PendingRequest pendingRequest) {
            this.url = url;
            this.description = description;
            this.ssl = ssl;
            this.pendingRequest = pendingRequest;
        }
    }

    public BrowserTab(TabListSession session, long tabId) {
        this.session = session;
        this.tabId = tabId;
        WebTabController web = new WebTabController(tabId);
        web.setTabListener(listener);
        this.controller = web;
        this.controllers = new TabControllerManager(this, web);
    }

    public TabController controller() {
        return controller;
    }

    public TabController currentController() {
        return controller;
    }

    public boolean hasController() {
        return controller != null;
    }

    public WebView currentWebView() {
        return controller == null ? null : controller.getWebView();
    }

    /** Loaded: the tab has a view to act on. */
    public boolean isLoaded() {
        return currentWebView() != null;
    }

    /** Loads url here; the stored row follows, so a view created later loads it too. */
    public void loadUrl(String url) {
        // Fields change before anything is notified, so listeners see the new URL and no leftover
        // error.
        this.url = url;
        this.error = null;
        session.updateUrl(tabId, url);
        // A URL that UrlUtils counts as GalneRen switches to MAGIC_SEARCH, and any other URL
        // switches to WEB. controller is read after the switch, so the load goes to whatever
        // controller is set by then.
        controllers.setActiveType(UrlUtils.isGalneRenUrl(url) ? TabControllerManager.MAGIC_SEARCH : TabControllerManager.WEB, listener);
        controller.loadUrl(url);
        session.notifyTabChanged(this);
    }

    public void dismissError() {
        error = null;
        session.notifyTabChanged(this);
    }

    public void onPageStarted(String url) {
        this.url = url;
        this.loading = true;
        // Shows 10 at once and clears the old title, so the previous page's title does not carry
        // into the new load.
        this.progress = 10;
        this.error = null;
        this.title = null;
        session.updateUrl(tabId, url);
        session.notifyTabChanged(this);
    }

    public void onProgressChanged(int progress) {
        this.progress = progress;
        session.notifyTabChanged(this);
    }

    public void onReceivedTitle(String title) {
        this.title = title;
        // An empty title stays in memory but is never written to the stored row, so the row keeps
        // its last non-empty title.
        if (!TextUtils.isEmpty(title)) {
            session.updateTitle(tabId, title);
        }
        session.notifyTabChanged(this);
    }

    /**
     * A finished page keeps the title it received, else takes the view's, and counts as a visit in
     * the session's history.
     */
    public void onPageFinished(String url, String title) {
        this.url = url;
        this.loading = false;
        this.progress = 100;
        // If "News" arrived earlier and the view reports "Home" at finish, "News" is kept; with no
        // earlier title, "Home" is used.
        if (TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(title)) {
            this.title = title;
        }
        session.updateUrl(tabId, url);
        if (!TextUtils.isEmpty(this.title)) {
            session.updateTitle(tabId, this.title);
        }
        // A page that ended in an error is not recorded. A null title is recorded as an empty
        // string, and the write runs on the I/O executor.
        if (error == null) {
            String visitTitle = this.title == null ? "" : this.title;
            ThreadPools.IoPools.EXECUTOR.execute(() -> session.recordVisit(url, visitTitle));
        }
        session.notifyTabChanged(this);
    }

    public void onError(String url, String description, boolean ssl, PendingRequest pendingRequest) {
        this.loading = false;
        this.progress = 100;
        // Any pending request stays attached until dismissError, onPageStarted or loadUrl clears
        // the error.
        this.error = new PageError(url, description, ssl, pendingRequest);
        session.notifyTabChanged(this);
    }
}
