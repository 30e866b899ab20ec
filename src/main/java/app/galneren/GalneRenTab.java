/*
 * A tab controller with no WebView that runs a search. loadUrl takes the "q" parameter from the
 * URL, queues a title task on a private single-thread executor and a search task on the foreground
 * pool, and reports progress to the listener. attach must run before loadUrl, because attach
 * creates that executor and suspend shuts it down. The suppressNextUpdate flag is shared across
 * threads: stop, suspend and goBack set it, and it makes the next updateTitle drop one update.
 */
package app.galneren;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.talvelor.browserq.R;
import com.talvelor.browserq.app.tabs.TabController;
import app.tabs.TabControllerManager;
import app.tabs2.TabRepository;
import com.talvelor.browserq.engine.ActionRunnable;
import com.talvelor.browserq.engine.BrowserTab;
import com.talvelor.browserq.engine.TaskRunnable;
import executor.CrashReportingExecutor;
import executor.NamedThreadFactory;
import executor.ThreadPools;
import tasks.DispatchTask;
import com.talvelor.browserq.work.SearchQueryTask;

import app.AppContext;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class GalneRenTab implements TabController {

    public final BrowserTab engine;
    public final TabRepository tabRepository;
    public final long tabId;
    public final TabControllerManager tabListener;

    public String pendingQuery;
    /**
     * Volatile so a flag set on one thread is seen by updateTitle running on another.
     */
    public volatile boolean suppressNextUpdate = false;
    public volatile String pendingUrl = null;
    public String pendingTitle = null;
    public BrowserTab.TabListener tabCallback;
    public TabController titleUpdater;
    public CrashReportingExecutor titleExecutor;

    public GalneRenTab(BrowserTab engine, TabRepository tabRepository, long tabId, TabControllerManager tabListener) {
        this.engine = engine;
        this.tabRepository = tabRepository;
        this.tabId = tabId;
        this.tabListener = tabListener;
    }

    @Override
    public void detach() {
        this.titleUpdater = null;
    }

    @Override
    public void stopLoading() {
        stop();
    }

    @Override
    public WebView getWebView() {
        // Callers get null, since no WebView backs this tab.
        return null;
    }

    @Override
    public void reload() {
        final String pendingQuery = this.pendingQuery;
        // With no earlier query, or an empty one, reload does nothing.
        if (!TextUtils.isEmpty(pendingQuery)) {
            loadUrl(pendingQuery);
        }
    }

    @Override
    public void suspend() {
        suppressNextUpdate = true;
        titleExecutor.shutdown();
        titleExecutor = null;
    }

    @Override
    public void stop() {
        suppressNextUpdate = true;

        final BrowserTab.TabListener tabCallback = this.tabCallback;
        if (tabCallback != null) {
            // Reports 100 so the listener treats loading as finished.
            tabCallback.onProgress(100);
        }
    }

    @Override
    public void resume() {
        // noop
    }

    @Override
    public void goBack() {
        suppressNextUpdate = true;
        // The pending URL is written back as the tab's URL on the I/O pool.
        tabListener.setActiveType(1, tabCallback);

        final String pendingUrl = this.pendingUrl;
        if (pendingUrl != null) {
            ThreadPools.IoPools.EXECUTOR.execute(new TabTitleTask(this, pendingUrl));
        }

        final TabController titleUpdater = this.titleUpdater;
        if (titleUpdater != null) {
            titleUpdater.stopLoading();
        }
    }

    @Override
    public void goForward() {
        // noop
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void findNext(boolean forward) {
        // noop
    }

    @Override
    public void findAll(String findText) {
        // noop
    }

    @Override
    public void stopFind() {
        // noop
    }

    @Override
    public boolean canGoBack() {
        // True only between attach and detach.
        return titleUpdater != null;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public void loadUrl(String url) {
        // Kept so reload can repeat the same request. Clearing the flag lets the coming title
        // update through.
        pendingQuery = url;
        suppressNextUpdate = false;

        final BrowserTab.TabListener tabCallback = this.tabCallback;
        if (tabCallback != null) {
            // Reports 10 as the starting progress.
            tabCallback.onProgress(10);
        }

        final Uri queryUri = Uri.parse(url);
        // For example, "...?q=cats" gives the query "cats", which is used both in the title string
        // and in the search task.
        final String query = queryUri.getQueryParameter("q");
        final String title = AppContext.get().getString(R.string.magic_search_tab_title, query);
        // The title executor runs tasks one at a time in submission order, so titles appear in the
        // order loadUrl was called.
        titleExecutor.execute(new TaskRunnable(this, 2, title));

        ThreadPools.ForegroundPools.EXECUTOR.execute(new SearchQueryTask(this, 3, query));
    }

    @Override
    public void loadUrlWithHeaders(String url, ArrayMap additionalHttpHeaders) {
        loadUrl(url);
    }

    @Override
    public void setTabListener(BrowserTab.TabListener callback) {
        this.tabCallback = callback;

        final String pendingTitle = this.pendingTitle;
        if (!TextUtils.isEmpty(pendingTitle)) {
            // Replays a title that arrived before any listener was set.
            updateTitle(pendingTitle);
        }
    }

    @Override
    public void attach(TabController titleUpdater) {
        // One core and one maximum thread over a queue bounded at Integer.MAX_VALUE, so queued
        // tasks run strictly in order.
        titleExecutor = new CrashReportingExecutor(1, 1, 0L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(Integer.MAX_VALUE),
                new NamedThreadFactory(0, "GalneRenTitleUpdater"));
        // Queued first, so it runs before any title task from loadUrl.
        titleExecutor.execute(new DispatchTask(1, this));
        this.titleUpdater = titleUpdater;
    }

    public void updateTitle(String title) {
        // Consumes the flag: exactly one update is dropped, and the next one goes through.
        if (suppressNextUpdate) {
            suppressNextUpdate = false;
            return;
        }
        // Writes the "website not available" title to the repository on the I/O pool, and
        // separately posts the given title to the main thread.
        ThreadPools.IoPools.EXECUTOR.execute(new DispatchRunnable(0, this));
        ThreadPools.MainHandlerHolder.handler.post(new ActionRunnable(this, 3, title));
    }
}
