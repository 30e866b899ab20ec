/*
 * Builds the keyboard shortcut help as three groups: tabs, destinations and current website.
 * Labels come from string resources read through the given context. The groups are filled in a
 * temporary list and then appended to the caller's list. Incognito drops the settings entry and
 * the new incognito tab entry. Outside incognito that gives 6 tab, 6 destination and 8 page
 * entries; in incognito it gives 5, 5 and 8.
 */
package com.talvelor.browserq.tabs.view.keyboardshortcuts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.KeyboardShortcutInfo;

import com.talvelor.browserq.R;
import com.talvelor.browserq.numberformat.NumberFormatUtils;
import com.talvelor.browserq.numberformat.BackslashShortcuts;
import com.talvelor.browserq.numberformat.CtrlShortcuts;
import com.talvelor.browserq.proguard.DoNotInline;

import java.util.ArrayList;
import java.util.List;

@DoNotInline
class ShortcutGroups {
	public ShortcutGroups() {}

	private static void addDestinationsGroup(
			boolean isIncognito,
			List<KeyboardShortcutGroup> list,
			Context context) {
		// Destinations group
		KeyboardShortcutGroup navigation = new KeyboardShortcutGroup(context.getString(R.string.destinations));

		// Go to address bar
		BackslashShortcuts.noop();
		String addressBarLabel = context.getString(R.string.address_bar);
		// Ctrl+L.
		KeyboardShortcutInfo addressBarInfo = new KeyboardShortcutInfo(addressBarLabel, KeyEvent.KEYCODE_L, KeyEvent.META_CTRL_ON);
		navigation.addItem(addressBarInfo);

		// Bookmark manager
		BackslashShortcuts.noop();
		String bookmarksLabel = context.getString(R.string.bookmarks);
		// Ctrl+Shift+B.
		KeyboardShortcutInfo bookmarksInfo = new KeyboardShortcutInfo(bookmarksLabel, KeyEvent.KEYCODE_B, KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON);
		navigation.addItem(bookmarksInfo);

		// History destination
		BackslashShortcuts.noop();
		String historyLabel = context.getString(R.string.history);
		// Ctrl+Y.
		KeyboardShortcutInfo historyInfo = new KeyboardShortcutInfo(historyLabel, KeyEvent.KEYCODE_Y, KeyEvent.META_CTRL_ON);
		navigation.addItem(historyInfo);

		// Downloads destination
		BackslashShortcuts.noop();
		String downloadsLabel = context.getString(R.string.downloads);
		// Ctrl+J.
		KeyboardShortcutInfo downloadsInfo = new KeyboardShortcutInfo(downloadsLabel, KeyEvent.KEYCODE_J, KeyEvent.META_CTRL_ON);
		navigation.addItem(downloadsInfo);

		// Settings is listed only outside incognito; its key combination is built by
		// CtrlShortcuts.
		if (!isIncognito) {
			// Settings destination
			BackslashShortcuts.noop();
			String settingsLabel = context.getString(R.string.settings);
			KeyboardShortcutInfo settingsInfo = CtrlShortcuts.createCommaShortcut(settingsLabel);
			navigation.addItem(settingsInfo);
		}

		// Tabs view
		BackslashShortcuts.noop();
		String tabListLabel = context.getString(R.string.tab_list);
		// The key combination is built by BackslashShortcuts.
		KeyboardShortcutInfo tabListInfo = BackslashShortcuts.createBackslashShortcut(tabListLabel);
		navigation.addItem(tabListInfo);

		list.add(navigation);
	}

	private static void addPageGroup(List<KeyboardShortcutGroup> list, Context context) {
		KeyboardShortcutGroup page = new KeyboardShortcutGroup(context.getString(R.string.current_website_title));

		// Find in page
		BackslashShortcuts.noop();
		String findInPageLabel = context.getString(R.string.find_in_page);
		// The key combination is built by NumberFormatUtils.
		KeyboardShortcutInfo findInPageInfo = NumberFormatUtils.createSearchShortcut(findInPageLabel);
		page.addItem(findInPageInfo);

		// Reload
		BackslashShortcuts.noop();
		String reloadLabel = context.getString(R.string.reload);
		// F5 with no modifier keys.
		KeyboardShortcutInfo reloadInfo = ShortcutInfoFactory.f5Shortcut(reloadLabel);
		page.addItem(reloadInfo);

		// Reload with Ctrl+R
		BackslashShortcuts.noop();
		// Ctrl+R reuses the reload label, so reload appears twice in this group with different
		// keys.
		KeyboardShortcutInfo ctrlReloadInfo = BrowserShortcuts.reloadShortcut(context.getString(R.string.reload));
		page.addItem(ctrlReloadInfo);

		// Add to bookmarks
		BackslashShortcuts.noop();
		String bookmarksLabel = context.getString(R.string.add_to_bookmarks);
		// Ctrl+D.
		KeyboardShortcutInfo addToBookmarksInfo = new KeyboardShortcutInfo(bookmarksLabel, KeyEvent.KEYCODE_D, KeyEvent.META_CTRL_ON);
		page.addItem(addToBookmarksInfo);

		// Print
		BackslashShortcuts.noop();
		String printLabel = context.getString(R.string.print);
		// Ctrl+P.
		KeyboardShortcutInfo printInfo = new KeyboardShortcutInfo(printLabel, KeyEvent.KEYCODE_P, KeyEvent.META_CTRL_ON);
		page.addItem(printInfo);

		// Zoom in
		BackslashShortcuts.noop();
		String zoomInLabel = context.getString(R.string.zoom_in_action);
		// Ctrl with the equals key.
		KeyboardShortcutInfo zoomInInfo = new KeyboardShortcutInfo(zoomInLabel, KeyEvent.KEYCODE_EQUALS, KeyEvent.META_CTRL_ON);
		page.addItem(zoomInInfo);

		// Zoom out shortcut
		BackslashShortcuts.noop();
		String zoomOutLabel = context.getString(R.string.zoom_out_action);
		// Ctrl with the minus key.
		KeyboardShortcutInfo zoomOutInfo = new KeyboardShortcutInfo(zoomOutLabel, KeyEvent.KEYCODE_MINUS, KeyEvent.META_CTRL_ON);
		page.addItem(zoomOutInfo);

		// Reset zoom
		BackslashShortcuts.noop();
		String resetZoomLabel = context.getString(R.string.reset_zoom_action);
		// The key combination is built by CtrlShortcuts.
		KeyboardShortcutInfo resetZoomInfo = CtrlShortcuts.createZeroShortcut(resetZoomLabel);
		page.addItem(resetZoomInfo);

		list.add(page);
	}

	private static void addTabsGroup(
			boolean isIncognito,
			List<KeyboardShortcutGroup> list,
			Context context) {
		// Tabs group
		KeyboardShortcutGroup tabs = new KeyboardShortcutGroup(context.getString(R.string.tabs));

		// New tab
		BackslashShortcuts.noop();
		String newTabLabel = context.getString(R.string.new_tab_action);
		// The key combination is built by NumberFormatUtils.
		KeyboardShortcutInfo newTabInfo = NumberFormatUtils.createTShortcut(newTabLabel);
		tabs.addItem(newTabInfo);

		// Reopen closed tab shortcut
		BackslashShortcuts.noop();
		String reopenLabel = context.getString(R.string.reopen_last_closed_tab);
		// Ctrl+Shift+T.
		KeyboardShortcutInfo reopenInfo = ShortcutInfoFactory.reopenClosedTabShortcut(reopenLabel);
		tabs.addItem(reopenInfo);

		// New private tab if we're in the main browser
		if (!isIncognito) {
			BackslashShortcuts.noop();
			String incognitoLabel = context.getString(R.string.new_incognito_tab_action);
			// Ctrl+Shift+N, offered only from the regular browser.
			KeyboardShortcutInfo incognitoInfo = BrowserShortcuts.newIncognitoShortcut(incognitoLabel);
			tabs.addItem(incognitoInfo);
		}

		// Close tab shortcut
		BackslashShortcuts.noop();
		String closeTabLabel = context.getString(R.string.close_tab);
		// Ctrl+W.
		KeyboardShortcutInfo closeTabInfo = new KeyboardShortcutInfo(closeTabLabel, KeyEvent.KEYCODE_W, KeyEvent.META_CTRL_ON);
		tabs.addItem(closeTabInfo);

		// Next tab
		BackslashShortcuts.noop();
		String nextTabLabel = context.getString(R.string.next_tab);
		// Ctrl+Tab. The next entry uses the same key and differs only by Shift.
		KeyboardShortcutInfo nextTabInfo = new KeyboardShortcutInfo(nextTabLabel, KeyEvent.KEYCODE_TAB, KeyEvent.META_CTRL_ON);
		tabs.addItem(nextTabInfo);

		// Previous tab
		BackslashShortcuts.noop();
		String previousTabLabel = context.getString(R.string.previous_tab);
		// Ctrl+Shift+Tab.
		KeyboardShortcutInfo previousTabInfo = new KeyboardShortcutInfo(previousTabLabel, KeyEvent.KEYCODE_TAB, KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON);
		tabs.addItem(previousTabInfo);

		// Add group
		list.add(tabs);
	}

	public static void buildGroups(
			List<KeyboardShortcutGroup> list,
			boolean isIncognito,
			Context activity) {
		// The capacity of 3 matches the three groups. They are added in the order tabs,
		// destinations, page, and the caller's list receives them in that order.
		List<KeyboardShortcutGroup> groupList = new ArrayList<>(3);
		addTabsGroup(isIncognito, groupList, activity);
		addDestinationsGroup(isIncognito, groupList, activity);
		addPageGroup(groupList, activity);
		// The caller's list is appended to, not cleared, so calling buildGroups twice with the
		// same list adds every group twice.
		list.addAll(groupList);
	}
}
