/*
 * Starts and stops the incognito service as the tab count moves across zero. The tabListener
 * callback checks serviceRunning, so the starter runs once when tabs appear and a stop intent is
 * sent once when the last tab is gone.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import app.tab.Tab;
import app.tab.TabCallback;

import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.incognito.service.IncognitoService;

import java.util.List;

import logging.Logger;

public final class TabCountWatcher {

    @SuppressLint("StaticFieldLeak")
    public static TabCountWatcher instance;
    public final Context context;
    public final TabListSession engine;
    public boolean serviceRunning = false;
    public final TabCallback tabListener = new TabCallback() {
        @Override
        public final void onTabsCountChanged(int count) {
            Logger.info("onTabsCountChanged count=%d", Integer.valueOf(count));
            TabCountWatcher tabCountWatcher = TabCountWatcher.this;
            ServiceController serviceController = tabCountWatcher.starter;
            // Example: counts 0, 2, 3 call start only once, on the 2, because serviceRunning is
            // then set to true.
            if (count > 0 && !tabCountWatcher.serviceRunning) {
                Logger.info("handleStartingService");
                serviceController.start();
                tabCountWatcher.serviceRunning = true;
            }
            // clearPending runs first. With a NotificationPrompter as the starter, a late
            // permission result then no longer restarts the service. The stop itself is an intent
            // with the action stop sent through startService.
            if (count <= 0 && tabCountWatcher.serviceRunning) {
                serviceController.clearPending();
                Context context = tabCountWatcher.context;
                Intent intent = new Intent(context, IncognitoService.class);
                intent.setAction("stop");
                context.startService(intent);
                tabCountWatcher.serviceRunning = false;
                Logger.info("handleStoppingService");
            }
        }

        @Override
        public final void onTabUpdated(Tab tab) {
        }

        @Override
        public final void onTabsLoaded(List<Tab> list) {
        }
    };
    public final ServiceController starter;

    public TabCountWatcher(Context context, TabListSession tabListSession, ServiceController serviceController) {
        this.context = context;
        this.engine = tabListSession;
        this.starter = serviceController;
    }
}
