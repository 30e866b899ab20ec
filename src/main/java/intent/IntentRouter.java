/*
 * Routes an incoming Intent to a tab action in the browser. handleIntent first stores the intent
 * on the activity. When the startup launch mode is 0 and the incognito session has no tabs, it
 * either clears incognito data or resets a "cleared" flag. It then branches on the action: the two
 * custom new-tab actions, search, shared text, and finally view-style intents, whose trimmed data
 * string is opened with one of three launch modes. Most tab work goes to the shared IO executor as
 * tasks over the controller's TabListSession, while the NEW_TAB path and mode 1 act on the calling
 * thread.
 */
package intent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.provider.Browser;
import android.text.TextUtils;

import kotlin.jvm.functions.Function0;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.engine.BrowserTab;
import com.talvelor.browserq.engine.OpenTabTask;
import com.talvelor.browserq.engine.SetBlockingTask;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.engine.UpdateTabRunnable;
import com.talvelor.browserq.tabs.view.BrowserActivity;

import executor.ThreadPools;

import app.incognito.IncognitoClearer;

import java.util.ArrayList;
import java.util.Objects;

import app.rating.ReviewManagerHolder;

import review.ReviewManager;
import review.ReviewRequestTask;

import startup.StartupInfo;

import app.tab.Tab;

import util.DeviceUtils;

import app.browser.viewmodel.BrowserViewModel;

public final class IntentRouter {

    public final StartupInfo startupInfo;
    public final BrowserActivity activity;
    /**
     * The constructor leaves this null, and every action branch of handleIntent dereferences it,
     * so it must be assigned before the first call.
     */
    public BrowserViewModel tabController;
    public final Function0<Intent> pendingIntentProvider;

    public IntentRouter(BrowserActivity activity, StartupInfo startupInfo, Function0<Intent> pendingIntentProvider) {
        this.activity = activity;
        this.startupInfo = startupInfo;
        this.pendingIntentProvider = pendingIntentProvider;
    }

    public final void handleIntent(Intent intent) {
        BrowserActivity activity = this.activity;
        String query = null;
        // Stored first so that the activity's getIntent() returns this same object, which the last
        // step of the view branch edits.
        activity.setIntent(intent);

        switch (startupInfo.launchMode) {
            case 0:
                // Runs a synchronous count query on the incognito tab store, and the block below
                // only runs when that count is exactly zero.
                if (BrowserEngineHelper.getIncognitoTabSession().store.database.getTabQueries().count().executeAsOne() == 0L) {
                    // Allows disk writes on this thread for the preference and clearing work, and
                    // the previous policy is restored right after.
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
                    IncognitoClearer clearer = IncognitoClearer.getInstance();
                    SharedPreferences sp = clearer.preferences;
                    // If the flag is false the data is cleared. If it is true the flag is only
                    // reset to false, so this pass skips clearing and the next zero-tab start
                    // clears again.
                    if (!sp.getBoolean("cleared", false)) {
                        IncognitoClearer.clearIncognitoData();
                    } else {
                        sp.edit().putBoolean("cleared", false).apply();
                    }
                    StrictMode.setThreadPolicy(oldPolicy);
                }
                break;
            default:
                break;
        }

        String callingPackage = null;

        // The two custom actions differ in thread: NEW_TAB opens a tab directly here, while
        // NEW_TAB_IF_NONE submits a SetBlockingTask to the IO executor.
        if ("talvelor.browserq.intent.action.NEW_TAB".equals(intent.getAction())) {
            BrowserViewModel tabController = this.tabController;
            // Every tab-opening path reads this same default_desktop_mode boolean resource and
            // passes it to the tab session or task.
            boolean desktopMode = activity.getResources().getBoolean(R.bool.default_desktop_mode);
            TabListSession tabSession = tabController.tabSession;
            tabSession.openNewTab(desktopMode);
        } else if ("talvelor.browserq.intent.action.NEW_TAB_IF_NONE".equals(intent.getAction())) {
            BrowserViewModel tabController = this.tabController;
            boolean desktopMode = activity.getResources().getBoolean(R.bool.default_desktop_mode);
            TabListSession tabSession = tabController.tabSession;
            ThreadPools.IoHolder.EXECUTOR.execute(new SetBlockingTask(tabSession, desktopMode));
        } else {
            boolean isSearch = Intent.ACTION_SEARCH.equals(intent.getAction());
            if (isSearch || Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
                try {
                    // getStringExtra can throw when the extras fail to unparcel. Any failure
                    // leaves query null, which falls back to the fixed new-tab URL below.
                    query = intent.getStringExtra("query");
                } catch (Throwable ignored) {
                }

                String url;
                if (query == null) {
                    url = "browserq://newtab";
                } else {
                    // The query text is handed to OpenTabTask as-is, and no search URL is built
                    // here.
                    url = query;
                }

                BrowserViewModel tabController = this.tabController;
                boolean desktopMode = activity.getResources().getBoolean(R.bool.default_desktop_mode);

                TabListSession tabSession = tabController.tabSession;
                String title = "";
                boolean useTabTitle = true;

                ThreadPools.IoHolder.EXECUTOR.execute(new OpenTabTask(tabSession, url, title, desktopMode, useTabTitle));

            } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
                ArrayList it;
                String str;
                try {
                    str = intent.getStringExtra(Intent.EXTRA_TEXT);
                } catch (Throwable ignored) {
                    str = null;
                }

                // Empty or unreadable shared text makes this action do nothing.
                if (TextUtils.isEmpty(str)) {
                } else {
                    it = new ArrayList();
                    DeviceUtils.extractMatches(str, "http://", it);
                    DeviceUtils.extractMatches(str, "https://", it);
                    if (!it.isEmpty()) {
                        str = (String) it.get(it.size() - 1);
                    }

                    if (!TextUtils.isEmpty(str)) {

                        BrowserViewModel tabController = this.tabController;
                        boolean desktopMode = activity.getResources().getBoolean(R.bool.default_desktop_mode);

                        TabListSession tabSession = tabController.tabSession;
                        String tabTitlePrefix = "";
                        boolean useTabTitle = true;
                        ThreadPools.IoHolder.EXECUTOR.execute(new OpenTabTask(tabSession, str, tabTitlePrefix, desktopMode, useTabTitle));
                    }
                }

            } else {
                String intentDataString = intent.getDataString();
                String externalUrl;
                if (intentDataString != null) {
                    // Trimming keeps surrounding whitespace out of the tab and stops a blank data
                    // string from counting as a URL.
                    externalUrl = intentDataString.trim();
                } else {
                    externalUrl = null;
                }

                if (!TextUtils.isEmpty(externalUrl)) {
                    boolean fromShortcut;
                    try {
                        fromShortcut = intent.getBooleanExtra("from_shortcut", false);
                    } catch (Throwable ignored) {
                        fromShortcut = false;
                    }
                    int newTabByIntentAction;
                    try {
                        newTabByIntentAction = intent.getIntExtra("launch_mode", -1);
                    } catch (Throwable ignored) {
                        newTabByIntentAction = -1;
                    }

                    // A shortcut intent that also carries an explicit launch_mode fails this
                    // check.
                    BrowserEngineHelper.requireArgument("Can't specify shortcut and a launch mode",
                            !fromShortcut || newTabByIntentAction == -1);
                    // Shortcuts use mode 2; without an explicit mode, intents from this app use 1, others 0
                    if (fromShortcut) {
                        newTabByIntentAction = 2;
                    } else if (newTabByIntentAction == -1) {

                        try {
                            // If the extra is missing or unreadable, callingPackage stays null and
                            // the mode resolves to 0. It resolves to 1 only when the id equals
                            // this app's own package.
                            callingPackage = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
                        } catch (Throwable ignored) {
                        }

                        newTabByIntentAction = activity.getPackageName().equals(callingPackage) ? 1 : 0;
                    }

                    int resolvedLaunchMode = newTabByIntentAction;

                    // After resolution the value must be 0, 1 or 2, so an explicit launch_mode
                    // extra such as 5 fails here.
                    BrowserEngineHelper.checkInRange(resolvedLaunchMode, 0, 2, "resolvedLaunchMode");
                    int launchMode = resolvedLaunchMode;
                    // Mode 0 opens a new tab through OpenTabTask on the IO executor.
                    if (launchMode == 0) {
                        BrowserViewModel tabController = this.tabController;
                        String callingPackage2 = null;

                        try {
                            callingPackage2 = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
                        } catch (Throwable ignored) {
                        }

                        // Re-reads the application id. useTabTitle is true unless the caller is
                        // this app, which includes the case where the extra is absent.
                        boolean useTabTitle = !activity.getPackageName().equals(callingPackage2);


                        boolean desktopMode = activity.getResources().getBoolean(R.bool.default_desktop_mode);

                        TabListSession tabSession = tabController.tabSession;

                        String tabTitlePrefix = "";
                        ThreadPools.IoHolder.EXECUTOR.execute(new OpenTabTask(tabSession, externalUrl, tabTitlePrefix, desktopMode, useTabTitle));
                    } else if (launchMode == 1) {

                        // Mode 1 loads the URL into an existing tab on the calling thread.
                        BrowserViewModel tabController = this.tabController;
                        TabListSession tabSession = tabController.tabSession;
                        Tab tab = tabController.currentTab;
                        Long tabId;
                        // Prefers the controller's current tab and falls back to the active row in
                        // the tab database. If neither exists, requireNonNull throws below.
                        if (tab == null && (tab = tabSession.store.database.getTabQueries().selectActive().executeAsOneOrNull()) == null) {
                            tabId = null;
                        } else {
                            tabId = tab.id;
                        }
                        Objects.requireNonNull(tabId);
                        BrowserTab browserTab = tabSession.getTab(tabId);
                        ReviewManager reviewManager = ReviewManagerHolder.get();
                        // A ReviewRequestTask with argument 1 is queued alongside every mode-1
                        // load.
                        ThreadPools.IoHolder.EXECUTOR.execute(new ReviewRequestTask(reviewManager, 1));
                        browserTab.loadUrl(externalUrl.toString());
                    } else if (launchMode == 2) {


                        BrowserViewModel tabController = this.tabController;
                        boolean desktopMode = activity.getResources().getBoolean(R.bool.default_desktop_mode);

                        TabListSession tabSession = tabController.tabSession;
                        // Mode 2, which shortcuts always use, hands the URL to UpdateTabRunnable
                        // on the IO executor.
                        ThreadPools.IoHolder.EXECUTOR.execute(new UpdateTabRunnable(tabSession, externalUrl, desktopMode));
                    }
                } else {

                    BrowserViewModel tabController = this.tabController;
                    boolean desktopMode = activity.getResources().getBoolean(R.bool.default_desktop_mode);
                    TabListSession tabSession = tabController.tabSession;
                    // An empty or missing data string submits the same SetBlockingTask as
                    // NEW_TAB_IF_NONE.
                    ThreadPools.IoHolder.EXECUTOR.execute(new SetBlockingTask(tabSession, desktopMode));
                }

                // Clears the data on the stored intent, which is the object set at the start, so
                // later reads of getIntent() no longer carry the URL.
                activity.getIntent().setData(null);
            }
        }
    }
}
