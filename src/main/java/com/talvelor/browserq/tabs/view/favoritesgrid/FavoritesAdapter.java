/*
 * Connects a list of bookmarks to favorite cells in a RecyclerView. BookmarkDiffCallback diffs
 * each submitted list. Every holder gets the same config, incognito flag and activity. A cell's
 * lifecycle observer is registered on bind and removed on detach. Any open popup menu is dismissed
 * whenever the holder is bound again or recycled.
 */
package com.talvelor.browserq.tabs.view.favoritesgrid;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.data.Bookmark;
import bookmarks.BookmarkDiffCallback;
import com.talvelor.browserq.R;
import com.talvelor.browserq.tabs.view.BrowserActivity;
import com.talvelor.browserq.utils.DrawableUtils;

public final class FavoritesAdapter extends ListAdapter<Bookmark, RecyclerView.ViewHolder> {

	public final FavoritesGridParams config;
	public final boolean incognito;
	public final ComponentActivity activity;

	public FavoritesAdapter(FavoritesGridParams config, boolean incognito, BrowserActivity activity) {
		// The diff callback is used whenever the controller calls submitList, so only changed
		// cells are rebound.
		super(new BookmarkDiffCallback());
		this.config = config;
		this.incognito = incognito;
		this.activity = activity;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because RecyclerView attaches the cell itself.
		View view = inflater.inflate(R.layout.item_favorite_cell, parent, false);
		// The fallback icon is resolved once per holder, not once per bind.
		Drawable defaultIcon = DrawableUtils.getDrawable(view.getContext(), R.drawable.ic_fav_icon_default_black_24dp);
		return new FavoriteCellViewHolder(view, defaultIcon, config, incognito, activity);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates FavoriteCellViewHolder.
		FavoriteCellViewHolder cellHolder = (FavoriteCellViewHolder) holder;
		Bookmark favorite = getItem(position);
		cellHolder.favorite = favorite;
		// Lifecycle ignores a repeat addObserver of the same observer, so rebinding an attached
		// holder does not register it twice.
		cellHolder.activity.getLifecycle().addObserver(cellHolder.observer);
		cellHolder.title.setText(favorite.title);
		cellHolder.iconLoader.load(favorite.url);
		cellHolder.sponsoredLabel.setVisibility(favorite.isSponsored ? View.VISIBLE : View.GONE);
		cellHolder.updateMenuVisibility(favorite);
		if (cellHolder.menu != null) {
			// A menu opened for the bookmark this holder showed before is closed once the holder
			// shows a different bookmark.
			cellHolder.menu.dismiss();
		}
	}

	// Dismisses the cell's popup menu
	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
		FavoriteCellViewHolder cellHolder = (FavoriteCellViewHolder) holder;
		if (cellHolder.menu != null) {
			cellHolder.menu.dismiss();
		}
	}

	// Removes the cell's lifecycle observer from the activity
	@Override
	public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		FavoriteCellViewHolder cellHolder = (FavoriteCellViewHolder) holder;
		cellHolder.activity.getLifecycle().removeObserver(cellHolder.observer);
		cellHolder.observer.attach(cellHolder.activity);
	}
}
