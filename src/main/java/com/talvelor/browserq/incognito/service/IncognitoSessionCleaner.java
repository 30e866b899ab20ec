package com.talvelor.browserq.incognito.service;

import android.os.StrictMode;

import app.incognito.IncognitoClearer;

import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.engine.TabActionTask;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity;

import executor.ThreadPools;

import incognito.ActivityHolder;

/**
 * Cleans up the incognito session when the user chooses to exit. Accepts a {@link Terminator}
 * callback for stopping the hosting Android component.
 *
 * @see IncognitoService
 * @see IncognitoFinisherService
 */
public final class IncognitoSessionCleaner {
    public final Terminator exitHandler;

    public IncognitoSessionCleaner(Terminator exitHandler) {
        this.exitHandler = exitHandler;
    }

    /**
     * Clears incognito data, marks it as cleared and closes all incognito tabs.
     */
    public static void clearIncognitoSession() {
        // The "cleared" flag is written only after this call returns.
        IncognitoClearer.clearIncognitoData();
        final IncognitoClearer clearer = IncognitoClearer.getInstance();

        // write synchronously, temporarily allowing disk writes on this thread
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        // commit() writes synchronously, unlike apply(), so the flag is on disk before
        // exitIncognito ends the process.
        clearer.preferences.edit().putBoolean("cleared", true).commit();
        // Restores the previous policy, so the disk-write exemption covers only the commit above.
        StrictMode.setThreadPolicy(policy);

        // close and clean out incognito tabs
        final TabListSession tabSession = BrowserEngineHelper.getIncognitoTabSession();
        tabSession.closeAllTabs();
        ThreadPools.IoPools.EXECUTOR.execute(new TabActionTask(0, tabSession));
        // The tab list is cleared under the session lock so it does not change while another
        // thread holds that lock.
        synchronized (tabSession.lock) {
            tabSession.tabsById.clear();
        }
    }

    /**
     * Fully terminates the incognito session by clearing session data and delegating to
     * {@link Terminator}, then exits the process.
     */
    public void exitIncognito() {
        // first delete incognito session data
        clearIncognitoSession();

        // close browser window
        final IncognitoBrowserActivity browser = ActivityHolder.instance.activity;
        // finish() is skipped when the activity is absent or already finishing.
        if (browser != null && !browser.isFinishing()) {
            browser.finish();
        }

        // execute callback to stop Android component from running
        exitHandler.exit();

        // end the process
        Runtime.getRuntime().exit(0);
    }

    /**
     * Defines how the caller wants to stop the hosting Android component on exit.
     */
    public interface Terminator {
        /**
         * Runs after session data has been cleared.
         */
        void exit();
    }
}
