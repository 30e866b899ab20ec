/*
 * Reacts to each homepage state by caching it on the controller and showing or hiding the grid
 * stub. It then subscribes to or drops the favorites LiveData depending on whether favorites are
 * enabled.
 */
package com.talvelor.browserq.tabs.view.favoritesgrid;

import android.view.View;

import androidx.lifecycle.Observer;

import app.bookmark.data.Bookmark;
import app.home.ObserverDispatcher;
import app.homepage.HomepageState;

import java.util.List;

public final class FavoritesObserver implements Observer<HomepageState> {
	public final FavoritesGridController controller;

	public FavoritesObserver(FavoritesGridController controller) {
		this.controller = controller;
	}

	@Override
	public final void onChanged(HomepageState state) {
		FavoritesGridController controller = this.controller;
		ObserverDispatcher observer = controller.modelObserver;
		controller.model = state;
		List<Bookmark> favorites = controller.favorites;
		// Uses the cached list, so enabling favorites while that list is empty leaves the stub
		// hidden.
		boolean show = state != null && state.favoritesEnabled && !favorites.isEmpty();
		controller.stub.setVisibility(show ? View.VISIBLE : View.GONE);

		if (state != null && state.favoritesEnabled) {
			// LiveData accepts repeated observe calls with the same observer and owner, so every
			// enabled state can subscribe again.
			controller.tabs.favoritesLiveData.observe(controller.activity, observer);
			List<Bookmark> list = controller.favorites;
			// Resubmitting the cached list applies a change to favoritesExpanded at once.
			controller.submitVisibleFavorites(list, state.favoritesExpanded);
		} else {
			controller.tabs.favoritesLiveData.removeObserver(observer);
		}
	}
}
