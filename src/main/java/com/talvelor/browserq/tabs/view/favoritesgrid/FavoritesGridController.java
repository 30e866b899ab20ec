/*
 * Holds the latest favorites list and homepage state and draws them into a grid inflated from a
 * ViewStub. setFavorites and FavoritesObserver both set the stub's visibility. InflateListener
 * fills in recyclerView, adapter and metrics, and needs rootView to be set already.
 * GridLayoutListener creates layoutManager and visibleLimit on each layout pass and then calls
 * setFavorites again. Until that first layout, lists are only stored. After it, the adapter gets
 * either the whole list or its first visibleLimit items.
 */
package com.talvelor.browserq.tabs.view.favoritesgrid;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.data.Bookmark;
import app.browser.viewmodel.BrowserViewModel;
import app.home.ClickDispatcher;
import app.home.ObserverDispatcher;
import app.homepage.HomepageState;
import metrics.MetricsHelper;

import com.google.android.material.button.MaterialButton;
import com.talvelor.browserq.R;
import com.talvelor.browserq.tabs.view.BrowserActivity;

import java.util.Collections;
import java.util.List;

/**
 * UI controller for the favorites grid, which is inflated from a ViewStub.
 */
public final class FavoritesGridController {

	public final BrowserActivity activity;
	public FavoritesGridParams config;
	public final ObserverDispatcher modelObserver;
	/**
	 * Set to true by InflateListener; before that, setFavorites only changes stub visibility.
	 */
	public boolean inflated;
	public HomepageState model;
	public final boolean isIncognito;
	public BrowserViewModel tabs;
	public final InflateListener inflateListener;
	public final GridLayoutListener layoutListener;
	public ViewStub stub;
	public RecyclerView recyclerView;
	public FavoritesAdapter adapter;
	public MetricsHelper metrics;
	public ClickDispatcher clickListener;
	public View rootView;
	public MaterialButton showAllButton;
	public List<Bookmark> favorites;
	public GridLayoutManager layoutManager;
	/**
	 * Stays -1 until GridLayoutListener measures the grid, then equals twice the column count.
	 */
	public int visibleLimit;

	public FavoritesGridController(BrowserActivity activity, boolean isIncognito) {
		this.inflated = false;
		this.favorites = Collections.emptyList();
		this.modelObserver = new ObserverDispatcher(1, this);
		this.inflateListener = new InflateListener(this);
		this.layoutListener = new GridLayoutListener(this);
		this.visibleLimit = -1;
		this.activity = activity;
		this.isIncognito = isIncognito;
	}

	public final void setFavorites(List<Bookmark> favorites) {
		// Making a ViewStub that has not yet inflated visible inflates it synchronously, and that
		// runs the inflate listener. So on this first call, the inflated branch below already
		// runs.
		if (model != null && model.favoritesEnabled && !favorites.isEmpty()) {
			// Show the stub once favorites are enabled and there is something to display
			stub.setVisibility(View.VISIBLE);
		}

		if (this.inflated) {
			// Keep the full list
			this.favorites = favorites;

			// Hide the stub if favorites are disabled or the new list is empty
			boolean show = model != null && model.favoritesEnabled && !favorites.isEmpty();
			stub.setVisibility(show ? View.VISIBLE : View.GONE);

			// Submit to the adapter only if we have laid out the RecyclerView
			if (this.layoutManager != null) {
				// GridLayoutListener calls setFavorites after every layout, so a list stored
				// before the first layout is submitted then.
				submitVisibleFavorites(this.favorites, model.favoritesExpanded);
				if (this.layoutManager != null) {
					// Show the button only when some favorites are hidden
					if (this.visibleLimit < this.favorites.size()) {
						if (showAllButton == null) {
							// The button is looked up once and kept. Its ClickDispatcher is the
							// same instance InflateListener may already have put on the
							// RecyclerView.
							showAllButton = rootView.findViewById(R.id.show_all_favorites);
							if (clickListener == null) {
								clickListener = new ClickDispatcher(2, this);
							}
							showAllButton.setOnClickListener(clickListener);
						}
						showAllButton.setVisibility(View.VISIBLE);
					} else {
						if (showAllButton != null) {
							showAllButton.setVisibility(View.GONE);
						}
					}

					// Update the button state if necessary
					if (model != null && showAllButton != null) {
						// The tag keeps the last model the button was drawn for. Icon and text are
						// set only the first time or when favoritesExpanded flips.
						HomepageState lastRenderedModel = (HomepageState) showAllButton.getTag(R.id.favorite_grid_model);
						if (lastRenderedModel == null || model.favoritesExpanded != lastRenderedModel.favoritesExpanded) {
							showAllButton.setIconResource(model.favoritesExpanded ? R.drawable.ic_baseline_chevron_up_24 : R.drawable.ic_baseline_chevron_down_24);
							showAllButton.setText(model.favoritesExpanded ? R.string.show_less_favorites : R.string.show_all_favorites);
							showAllButton.setTag(R.id.favorite_grid_model, model);
						}
					}
				}
			}
		}
	}

	public final void submitVisibleFavorites(List<Bookmark> favorites, boolean favoritesExpanded) {
		if (this.layoutManager != null) {
			// Expanded shows every item and collapsed caps at visibleLimit. With limit 8, 12
			// favorites submit items 0 to 7, while 5 favorites submit all 5 because of the min.
			int visibilityLimit = favoritesExpanded ? favorites.size() : this.visibleLimit;
			List<Bookmark> visibleSubset = favorites.subList(
					0,
					Math.min(favorites.size(), visibilityLimit)
			);

			// List equality compares the elements in order, so an unchanged subset skips
			// submitList and its diff.
			if (!this.adapter.getCurrentList().equals(visibleSubset)) {
				this.adapter.submitList(visibleSubset);
			}
		}
	}
}
