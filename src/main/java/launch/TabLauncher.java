package launch;

import android.app.Activity;
import android.content.Intent;

import ui.review.ReviewBanner;

/**
 * Starts a browser window with an action, or the tab list. A private window holds one in place
 * of the review banner, which it never shows.
 */
public final class TabLauncher implements ReviewBanner {
    public static final String INCOGNITO_ACTIVITY = "com.talvelor.browserq.incognito.view.IncognitoBrowserActivity";
    public static final String BROWSER_ACTIVITY = "com.talvelor.browserq.tabs.view.BrowserActivity";
    public static final String TAB_SWITCHER = "com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity";
    public static final String INCOGNITO_TAB_SWITCHER = "com.talvelor.browserq.tabswitcher.view.IncognitoTabSwitcherActivity";

    public static void launch(Activity activity, boolean incognito, String action) {
        activity.startActivity(new Intent()
                .setClassName(activity, incognito ? INCOGNITO_ACTIVITY : BROWSER_ACTIVITY)
                .setAction(action));
    }

    public static void openTabSwitcher(Activity activity, boolean incognito) {
        activity.startActivity(new Intent().setClassName(activity, incognito ? INCOGNITO_TAB_SWITCHER : TAB_SWITCHER));
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void hide() {
    }
}
