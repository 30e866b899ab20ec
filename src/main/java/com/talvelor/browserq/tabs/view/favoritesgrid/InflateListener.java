/*
 * Finishes wiring the favorites grid once its ViewStub inflates. It sets the controller's inflated
 * flag and RecyclerView, registers the layout listener that later sizes the grid, creates the
 * metrics helper and adapter, adds padding that follows configuration changes, and attaches the
 * click dispatcher.
 */
package com.talvelor.browserq.tabs.view.favoritesgrid;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.home.ClickDispatcher;
import metrics.MetricsHelper;
import com.talvelor.browserq.R;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.utils.ConfigChangeNotifier;
import com.talvelor.browserq.utils.PaddingListener;

import java.util.Collections;

public final class InflateListener implements ViewStub.OnInflateListener {
	public final FavoritesGridController controller;

	public InflateListener(FavoritesGridController controller) {
		this.controller = controller;
	}

	@Override
	public final void onInflate(ViewStub stub, View inflated) {
		FavoritesGridController gridController = controller;
		BrowserActivity activity = gridController.activity;

		// Only the favorites stub is handled; inflation of any other stub changes nothing.
		if (stub.getId() == R.id.favorites_grid_widget_stub) {
			gridController.inflated = true;

			// Observe layout to decide how many columns and items fit
			RecyclerView grid = inflated.findViewById(R.id.favorites_grid);
			gridController.recyclerView = grid;
			ViewTreeObserver observer = grid.getViewTreeObserver();
			// The listener fires on later layout passes, where it creates layoutManager; until
			// then, setFavorites submits nothing.
			observer.addOnGlobalLayoutListener(gridController.layoutListener);

			// Create a metrics helper instance
			gridController.metrics = new MetricsHelper(activity);

			// Create the favorites adapter
			FavoritesAdapter adapter = new FavoritesAdapter(gridController.config, gridController.isIncognito, activity);
			gridController.adapter = adapter;
			gridController.recyclerView.setAdapter(adapter);

			// The controller's rootView must already be set, because the padding target is looked
			// up through it.
			ViewGroup rootView = gridController.rootView.findViewById(R.id.favorites_grid_root);
			PaddingListener listener = new PaddingListener(activity, rootView);
			new ConfigChangeNotifier(activity, rootView, Collections.singletonList(listener))
					.installConfigWatcher();

			View view = gridController.recyclerView;
			// The controller's clickListener is created only if it is still null, so setFavorites
			// reuses it for the show-all button.
			if (gridController.clickListener == null) {
				gridController.clickListener = new ClickDispatcher(2, gridController);
			}
			view.setOnClickListener(gridController.clickListener);
		}
	}
}
