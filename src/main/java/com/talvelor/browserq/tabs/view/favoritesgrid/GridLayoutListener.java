/*
 * Sizes the favorites grid on every global layout pass. It derives the column count from the grid
 * width, sets the collapsed limit to two rows, and then makes the controller resubmit its list.
 */
package com.talvelor.browserq.tabs.view.favoritesgrid;

import android.content.Context;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talvelor.browserq.R;

import metrics.MetricsHelper;

public final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final FavoritesGridController controller;

	public GridLayoutListener(FavoritesGridController controller) {
		this.controller = controller;
	}

	@Override
	public final void onGlobalLayout() {
		MetricsHelper metrics = controller.metrics;
		int gridWidth = controller.recyclerView.getWidth();
		int cellWidth = ((Context) metrics.context).getResources().getDimensionPixelSize(R.dimen.favorite_cell_width);
		// Columns are the grid width divided by the cell width, clamped to 1 through 6. For
		// example, 1080 px over 200 px gives 5 columns and a limit of 10, and a width of 0 still
		// gives 1 column.
		int numColumns = Math.max(1, Math.min(6, gridWidth / cellWidth));
		if (controller.layoutManager == null) {
			// The first layout creates and installs the manager, and later layouts only change its
			// span, for example after a width change.
			controller.layoutManager = new GridLayoutManager(controller.recyclerView.getContext(), numColumns);
			controller.recyclerView.setLayoutManager(controller.layoutManager);
		} else {
			controller.layoutManager.setSpanCount(numColumns);
		}

		int spanCount = controller.layoutManager.getSpanCount();
		// Two rows are shown while the grid is collapsed
		controller.visibleLimit = 2 * spanCount;
		// Resubmits the full list so the new limit and button state take effect.
		controller.setFavorites(controller.favorites);
	}
}
