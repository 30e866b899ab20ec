package com.talvelor.browserq.tabs.view.keyboardshortcuts;

import android.content.Context;
import android.view.KeyboardShortcutGroup;
import android.view.KeyboardShortcutInfo;

import com.google.android.material.datepicker.g0_2;
import com.google.android.material.datepicker.h0_2;
import com.google.android.material.datepicker.i0_2;
import com.talvelor.browserq.R;
import com.talvelor.browserq.numberformat.NumberFormatUtils;
import com.talvelor.browserq.numberformat.ShortcutInfoBuilder;
import com.talvelor.browserq.numberformat.ShortcutSupport;
import com.talvelor.browserq.proguard.DoNotInline;

import java.util.ArrayList;
import java.util.List;

import work.KeyboardShortcutFactory;

@DoNotInline
class ShortcutGroups {
	public ShortcutGroups() {}

	/**
	 * Six entries normally, five in incognito, where Settings is left out.
	 */
	private static void addDestinationsGroup(
			boolean isIncognito,
			List<KeyboardShortcutGroup> list,
			Context context) {
		// Destinations group
		i0_2.d();
		KeyboardShortcutGroup navigation = i0_2.b(context.getString(R.string.destinations));

		// Go to address bar
		ShortcutSupport.placeholder();
		String addressBarLabel = context.getString(R.string.address_bar);
		KeyboardShortcutInfo addressBarInfo = KeyboardShortcutFactory.createAddressBarShortcut(addressBarLabel);
		navigation.addItem(addressBarInfo);

		// Bookmark manager
		ShortcutSupport.placeholder();
		String bookmarksLabel = context.getString(R.string.bookmarks);
		KeyboardShortcutInfo bookmarksInfo = i0_2.c(bookmarksLabel);
		navigation.addItem(bookmarksInfo);

		// History destination
		ShortcutSupport.placeholder();
		String historyLabel = context.getString(R.string.history);
		KeyboardShortcutInfo historyInfo = KeyboardShortcutFactory.createHistoryShortcut(historyLabel);
		navigation.addItem(historyInfo);

		// Downloads destination
		ShortcutSupport.placeholder();
		String downloadsLabel = context.getString(R.string.downloads);
		KeyboardShortcutInfo downloadsInfo = com.google.android.material.timepicker.a_2.b(downloadsLabel);
		navigation.addItem(downloadsInfo);

		// Incognito windows list no Settings shortcut.
		if (!isIncognito) {
			// Settings destination
			ShortcutSupport.placeholder();
			String settingsLabel = context.getString(R.string.settings);
			KeyboardShortcutInfo settingsInfo = ShortcutInfoBuilder.createCommaShortcut(settingsLabel);
			navigation.addItem(settingsInfo);
		}

		// Tabs view
		ShortcutSupport.placeholder();
		String tabListLabel = context.getString(R.string.tab_list);
		KeyboardShortcutInfo tabListInfo = ShortcutSupport.createSlashShortcut(tabListLabel);
		navigation.addItem(tabListInfo);

		// The group is added only after all its items, so it is complete when listed.
		list.add(navigation);
	}

	/**
	 * Eight entries in every mode. Reload appears twice, once for F5 and once for Ctrl+R.
	 */
	private static void addPageGroup(List<KeyboardShortcutGroup> list, Context context) {
		i0_2.d();
		KeyboardShortcutGroup page = i0_2.b(context.getString(R.string.current_website_title));

		// Find in page
		ShortcutSupport.placeholder();
		String findInPageLabel = context.getString(R.string.find_in_page);
		KeyboardShortcutInfo findInPageInfo = NumberFormatUtils.createSearchShortcut(findInPageLabel);
		page.addItem(findInPageInfo);

		// Reload
		ShortcutSupport.placeholder();
		String reloadLabel = context.getString(R.string.reload);
		KeyboardShortcutInfo reloadInfo = ShortcutInfoFactory.f5Shortcut(reloadLabel);
		page.addItem(reloadInfo);

		// Reload with Ctrl+R
		ShortcutSupport.placeholder();
		// This uses the same label as the F5 entry, so two Reload rows are listed.
		KeyboardShortcutInfo ctrlReloadInfo = BrowserShortcuts.reloadShortcut(context.getString(R.string.reload));
		page.addItem(ctrlReloadInfo);

		// Add to bookmarks
		ShortcutSupport.placeholder();
		String bookmarksLabel = context.getString(R.string.add_to_bookmarks);
		KeyboardShortcutInfo addToBookmarksInfo = g0_2.b(bookmarksLabel);
		page.addItem(addToBookmarksInfo);

		// Print
		ShortcutSupport.placeholder();
		String printLabel = context.getString(R.string.print);
		KeyboardShortcutInfo printInfo = h0_2.d(printLabel);
		page.addItem(printInfo);

		// Zoom in
		ShortcutSupport.placeholder();
		String zoomInLabel = context.getString(R.string.zoom_in_action);
		KeyboardShortcutInfo zoomInInfo = KeyboardShortcutFactory.createZoomInShortcut(zoomInLabel);
		page.addItem(zoomInInfo);

		// Zoom out shortcut
		ShortcutSupport.placeholder();
		String zoomOutLabel = context.getString(R.string.zoom_out_action);
		KeyboardShortcutInfo zoomOutInfo = com.google.android.material.timepicker.a_2.h(zoomOutLabel);
		page.addItem(zoomOutInfo);

		// Reset zoom
		ShortcutSupport.placeholder();
		String resetZoomLabel = context.getString(R.string.reset_zoom_action);
		KeyboardShortcutInfo resetZoomInfo = ShortcutInfoBuilder.createZeroShortcut(resetZoomLabel);
		page.addItem(resetZoomInfo);

		list.add(page);
	}

	/**
	 * Six entries normally, five in incognito, where the new incognito tab item is left out.
	 */
	private static void addTabsGroup(
			boolean isIncognito,
			List<KeyboardShortcutGroup> list,
			Context context) {
		// Tabs group
		i0_2.d();
		KeyboardShortcutGroup tabs = i0_2.b(context.getString(R.string.tabs));

		// New tab
		ShortcutSupport.placeholder();
		String newTabLabel = context.getString(R.string.new_tab_action);
		KeyboardShortcutInfo newTabInfo = NumberFormatUtils.createDigitShortcut(newTabLabel);
		tabs.addItem(newTabInfo);

		// Reopen closed tab shortcut
		ShortcutSupport.placeholder();
		String reopenLabel = context.getString(R.string.reopen_last_closed_tab);
		KeyboardShortcutInfo reopenInfo = ShortcutInfoFactory.reopenClosedTabShortcut(reopenLabel);
		tabs.addItem(reopenInfo);

		// New private tab if we're in the main browser
		if (!isIncognito) {
			ShortcutSupport.placeholder();
			String incognitoLabel = context.getString(R.string.new_incognito_tab_action);
			KeyboardShortcutInfo incognitoInfo = BrowserShortcuts.newIncognitoShortcut(incognitoLabel);
			tabs.addItem(incognitoInfo);
		}

		// Close tab shortcut
		ShortcutSupport.placeholder();
		String closeTabLabel = context.getString(R.string.close_tab);
		KeyboardShortcutInfo closeTabInfo = g0_2.e(closeTabLabel);
		tabs.addItem(closeTabInfo);

		// Next tab
		ShortcutSupport.placeholder();
		String nextTabLabel = context.getString(R.string.next_tab);
		KeyboardShortcutInfo nextTabInfo = h0_2.h(nextTabLabel);
		tabs.addItem(nextTabInfo);

		// Previous tab
		ShortcutSupport.placeholder();
		String previousTabLabel = context.getString(R.string.previous_tab);
		KeyboardShortcutInfo previousTabInfo = h0_2.h(previousTabLabel);
		tabs.addItem(previousTabInfo);

		// Add group
		list.add(tabs);
	}

	/**
	 * Appends the Tabs, Destinations and Page groups, in that order.
	 */
	public static void buildGroups(
			List<KeyboardShortcutGroup> list,
			boolean isIncognito,
			Context activity) {
		// The groups are built into a local list and appended in one addAll, so list gets no
		// partial set if a helper throws. The capacity of 3 matches the three groups.
		List<KeyboardShortcutGroup> groupList = new ArrayList<>(3);
		addTabsGroup(isIncognito, groupList, activity);
		addDestinationsGroup(isIncognito, groupList, activity);
		addPageGroup(groupList, activity);
		list.addAll(groupList);
	}
}
