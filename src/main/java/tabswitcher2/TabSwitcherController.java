/*
 * Sends every click in the tab switcher's toolbar and overflow popup to one listener, which
 * branches on the clicked view's id. The toolbar actions open tab search, open a new tab, or show
 * the overflow popup, which is built on first use and then reused. The popup items start an
 * incognito browser, close all tabs on a background thread, switch to the other tab list or open
 * settings, and each then dismisses the popup. The popup branches dereference overflowMenu, which
 * is set because those items exist only inside that popup.
 */
package tabswitcher2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.history.BrowserUtils;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.menu.OverflowPopupWindow;
import com.talvelor.browserq.tabswitcher.view.TabSwitcherActivity;
import util.DeviceUtils;

import executor.ThreadPools;

import search.SearchController;

import tabcount.TabSwitcherArgs;

public final class TabSwitcherController {

    public final TabSwitcherActivity activity;
    /**
     * This flag only sets the popup's labels and hidden items; the new-tab and switch actions read
     * tabList.incognito instead.
     */
    public final boolean incognito;
    public final SearchController tabManager;
    public final TabSwitcherArgs tabList;

    public Toolbar toolbar;
    public OverflowPopupWindow overflowMenu;
    /**
     * Anchors the overflow popup, so it must be set before the overflow action is first clicked.
     */
    public View overflowAnchor;

    public TabSwitcherController(TabSwitcherActivity activity, boolean incognito, SearchController tabManager, TabSwitcherArgs tabList) {
        this.activity = activity;
        this.incognito = incognito;
        this.tabManager = tabManager;
        this.tabList = tabList;
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            TabSwitcherController ui = TabSwitcherController.this;
            TabSwitcherArgs tabList = ui.tabList;

            if (clickedView.getId() == R.id.tab_search_action) {
                ui.tabManager.show();
            } else if (clickedView.getId() == R.id.new_tab_action) {
                TabListSession engine = tabList.engine;
                // Opens a tab with the resource default desktop mode, then starts the browser with
                // tabList.incognito and no intent action.
                engine.openNewTab(tabList.activity.getResources().getBoolean(R.bool.default_desktop_mode));
                BrowserUtils.startBrowserWithAction(tabList.activity, tabList.incognito, null);
            } else if (clickedView.getId() == R.id.overflow_action) {
                // The popup is built once per controller and reused on later clicks, so its
                // incognito-dependent labels are fixed when it is first built.
                if (overflowMenu == null) {
                    TabSwitcherActivity context = ui.activity;
                    View contentView = LayoutInflater.from(context).inflate(R.layout.tab_switcher_activity_overflow_menu, null);
                    overflowMenu = new OverflowPopupWindow(
                            contentView, ui.overflowAnchor, context);

                    // The popup items reuse this same listener, so their clicks come back into the
                    // branches below.
                    contentView.findViewById(R.id.new_incognito_tab_overflow_item).setOnClickListener(ui.clickListener);
                    View closeAllDropdownItem = contentView.findViewById(R.id.close_all_tabs_overflow_item);
                    TextView text = closeAllDropdownItem.findViewById(R.id.close_all_tabs_overflow_item_text);
                    closeAllDropdownItem.setOnClickListener(ui.clickListener);
                    View switchModeDropdownItem = contentView.findViewById(R.id.incognito_switch_overflow_item);
                    TextView switchModeText = switchModeDropdownItem.findViewById(R.id.incognito_switch_overflow_item_text);
                    switchModeDropdownItem.setOnClickListener(ui.clickListener);

                    View settingsDropdownItem = contentView.findViewById(R.id.settings_overflow_item);
                    settingsDropdownItem.setOnClickListener(ui.clickListener);
                    // In incognito, the switch item points to the standard tab list, close-all
                    // names incognito tabs, and settings is hidden.
                    if (ui.incognito) {
                        switchModeText.setText(context.getString(R.string.standard_tab_list));
                        text.setText(R.string.close_all_incognito_tabs);
                        settingsDropdownItem.setVisibility(View.GONE);
                        // incognito cannot open new incognito tab
                        contentView.findViewById(R.id.new_incognito_tab_overflow_item).setVisibility(View.GONE);
                    } else {
                        contentView.findViewById(R.id.new_incognito_tab_overflow_item).setVisibility(View.VISIBLE);
                    }
                }
                overflowMenu.showAtAnchor();
            } else if (clickedView.getId() == R.id.new_incognito_tab_overflow_item) {
                // Starts the browser in incognito mode with the new-tab intent action.
                BrowserUtils.startBrowserWithAction(tabList.activity, true, "talvelor.browserq.intent.action.NEW_TAB");
                overflowMenu.dismiss();
            } else if (clickedView.getId() == R.id.close_all_tabs_overflow_item) {
                TabListSession engine = tabList.engine;
                // closeAllTabs runs on the background pool so the click handler does not block the
                // UI thread; the popup is dismissed at once without waiting for it.
                ThreadPools.Background.executor.execute(engine::closeAllTabs);
                overflowMenu.dismiss();
            } else if (clickedView.getId() == R.id.incognito_switch_overflow_item) {
                // Reopens the switcher with tabList.incognito flipped.
                BrowserUtils.startTabSwitcher(tabList.activity, !tabList.incognito);
                overflowMenu.dismiss();
            } else if (clickedView.getId() == R.id.settings_overflow_item) {
                // This branch is reached only from the non-incognito popup, because the settings
                // item is hidden in incognito.
                DeviceUtils.openSettings(tabList.activity, 0);
                overflowMenu.dismiss();
            }
        }
    };
}
