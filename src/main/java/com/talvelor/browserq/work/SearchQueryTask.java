/*
 * Resolves a magic-search query to a URL on a worker thread and posts the outcome to the main
 * thread. There the tab either loads that URL or shows that the site is not available.
 */
package com.talvelor.browserq.work;

import app.AppContext;
import app.galneren.GalneRenResolver;
import app.galneren.GalneRenTab;

import com.talvelor.browserq.R;
import com.talvelor.browserq.galneren.GalneRenException;

import executor.ThreadPools;
import logging.Logger;

/**
 * Network work off the main thread, by kind; 3: a magic search (the target a GalneRenTab, the
 * argument its query) is resolved, and its tab loads the page found, or shows that there is none.
 */
public final class SearchQueryTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public SearchQueryTask(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Only kind 3 is handled. The casts below need target to be a GalneRenTab and argument a
        // String.
        if (kind != 3) {
            throw new IllegalArgumentException("Unknown kind " + kind);
        }
        final GalneRenTab tab = (GalneRenTab) target;
        try {
            // resolveUrl blocks. The tab's state is read and changed only inside the runnables
            // posted to the main handler.
            final String url = GalneRenResolver.resolveUrl((String) argument);
            ThreadPools.MainHandlerHolder.handler.post(() -> {
                // Stopped, or left for another page meanwhile: the answer is dropped.
                if (tab.engine.controller == tab && !tab.suppressNextUpdate) {
                    tab.engine.loadUrl(url);
                }
            });
        } catch (GalneRenException e) {
            // Only GalneRenException is caught; any other exception leaves run with nothing
            // posted.
            Logger.tag("GalneRen").warn("Magic search failed: " + e);
            ThreadPools.MainHandlerHolder.handler.post(() -> {
                tab.updateTitle(AppContext.get().getString(R.string.website_not_available));
                if (tab.tabCallback != null) {
                    // Reporting 100 tells the callback that loading is over, since no page will
                    // load.
                    tab.tabCallback.onProgress(100);
                }
            });
        }
    }
}
