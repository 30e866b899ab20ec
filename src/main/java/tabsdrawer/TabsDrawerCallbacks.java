/*
 * Adds nothing to BrowserServices. The constructor passes the tab session, view model and activity
 * straight to it, so the tabs panel gets BrowserServices' behaviour under this type.
 */
package tabsdrawer;

import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.tabs.view.BrowserActivity;

import app.browser.viewmodel.BrowserViewModel;
import browser.BrowserServices;

/**
 * What the tabs panel acts on (browser.BrowserServices under the name the activity uses).
 */
public final class TabsDrawerCallbacks extends BrowserServices {
    public TabsDrawerCallbacks(TabListSession tabManager, BrowserViewModel viewModel, BrowserActivity activity) {
        super(tabManager, viewModel, activity);
    }
}
