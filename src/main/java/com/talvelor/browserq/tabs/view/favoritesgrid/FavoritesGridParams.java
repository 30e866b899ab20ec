/*
 * Bundles the activity, view model, incognito flag, bookmark store callback and an observable
 * visibility value into one object. All of these are fixed at construction. FavoritesAdapter
 * passes it to every favorite cell holder.
 */
package com.talvelor.browserq.tabs.view.favoritesgrid;

import app.homepage.HomepageController;
import observable.ObservableValue;
import app.browser.viewmodel.BrowserViewModel;
import com.talvelor.browserq.tabs.view.BrowserActivity;

public final class FavoritesGridParams {
	public final BrowserActivity activity;
	public final BrowserViewModel tabs;
	public final boolean isIncognito;
	public final HomepageController.BaseCallback store;
	public final ObservableValue<Boolean> visibility;

	/**
	 * The bookmarkStore argument is kept as store. visibility arrives as a raw ObservableValue and
	 * is stored as one typed to Boolean.
	 */
	public FavoritesGridParams(BrowserActivity activity, BrowserViewModel tabs, boolean isIncognito, HomepageController.BaseCallback bookmarkStore, ObservableValue visibility) {
		this.activity = activity;
		this.tabs = tabs;
		this.isIncognito = isIncognito;
		this.store = bookmarkStore;
		this.visibility = visibility;
	}
}
