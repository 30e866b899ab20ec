package com.talvelor.browserq.tabs.view.keyboardshortcuts;

import android.view.KeyboardShortcutGroup;

import app.browser.ZoomController;
import app.browser.viewmodel.BrowserState;
import app.browser.viewmodel.BrowserViewModel;
import app.findinpage.FindInPageController;
import shortcuts.ShortcutOptions;
import actions.TabActions;
import app.tabs.drawer.TabsDrawer;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import ui.search.SearchController;

import java.util.List;

import com.talvelor.browserq.tabs.view.omnibar.OmnibarViewModel;

/**
 * Holds what the browser's keyboard shortcuts need and lists the shortcut groups.
 */
public final class KeyboardShortcutsProvider {
	public final BrowserActivity activity;
	public final FindInPageController prefs;
	public final SearchController helper;
	public final ZoomController findHelper;
	public final boolean isIncognito;
	public final TabActions tabActions;
	public final TabListSession engine;
	public BrowserViewModel tabs;
	public final TabsDrawer tabSwitcher;
	public BrowserState currentTab;
	/**
	 * Stays -1 until a value is assigned, for example by DispatchingObserver kind 0.
	 */
	public int selectedIndex = -1;

	public KeyboardShortcutsProvider(
			BrowserActivity activity,
			FindInPageController prefs,
			SearchController helper,
			ZoomController findHelper,
			boolean isIncognito,
			TabActions tabActions,
			TabListSession engine,
			ShortcutOptions shortcutOptions,
			TabsDrawer tabSwitcher) {
		this.activity = activity;
		this.prefs = prefs;
		this.helper = helper;
		this.findHelper = findHelper;
		this.isIncognito = isIncognito;
		this.tabActions = tabActions;
		this.engine = engine;
		this.tabSwitcher = tabSwitcher;
	}

	/**
	 * Appends to out without clearing it. The groups depend only on isIncognito and the activity's
	 * strings.
	 */
	public final void provideShortcuts(List<KeyboardShortcutGroup> out) {
		ShortcutGroups.buildGroups(out, isIncognito, activity);
	}

	/** The fields under the names the browser screen uses. */
	public SearchController getSearch() {
		return helper;
	}

	public TabsDrawer getTabsPanel() {
		return tabSwitcher;
	}

	public TabActions getMenuTarget() {
		return tabActions;
	}

	public FindInPageController getFindInPage() {
		return prefs;
	}

	public textzoom.TextZoomController getTextZoom() {
		return (textzoom.TextZoomController) findHelper;
	}

	/** The current page's text zoom in percent. */
	public int getTextZoomLevel() {
		return selectedIndex;
	}

	/**
	 * A new omnibar state: the page's saved text zoom becomes the level, which reaches this
	 * provider (kind 0) and the zoom bar with the page (the default kind) from now on.
	 */
	public void onOmnibarStateChanged(OmnibarViewModel state) {
		textzoom.TextZoomController textZoom = getTextZoom();
		if (!textZoom.level.hasObservers()) {
			textZoom.level.observe(activity, new DispatchingObserver(0, this));
			textZoom.level.observe(activity, new DispatchingObserver(2, textZoom.zoomControlsProvider.invoke()));
		}
		textZoom.follow(state.getOmnibarText().toString());
	}
}
