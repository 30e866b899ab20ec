/*
 * Dispatches clicks to one of three handlers chosen by the integer kind fixed at construction; the
 * target object supplies all the state each handler needs. For bookmark rows, the clicked view
 * picks the action: the row itself opens the bookmark, the options view shows the overflow menu,
 * and each menu item runs its action and then dismisses the menu. Every bookmark action reaches
 * the hosting activity through the holder's listener, which must be a
 * BookmarkListUi.ItemClickListener.
 */
package ui.actions;

import android.content.Context;
import android.view.View;

import app.bookmark.data.Bookmark;
import app.history.BrowserUtils;
import app.homepage.HomepageController;
import bookmarks.BookmarkAdapter;
import bookmarks.BookmarkListUi;
import bookmarks.BookmarkViewHolder;
import bookmarks.EntryCallable;
import com.talvelor.browserq.R;
import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity;
import com.talvelor.browserq.bookmarks.view.BookmarkListActivity;
import com.talvelor.browserq.clipboard.ClipboardCopier;
import com.talvelor.browserq.settings.experimental.ExperimentalFeaturesFragment;
import executor.ThreadPools;

import java.util.Objects;

/**
 * Handles several click actions. The type of target depends on kind: 0 expects an
 * ExperimentalFeaturesFragment, 1 a BookmarkViewHolder, and any other value a HomepageController.
 * A mismatched pair throws ClassCastException on the first click.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick and never changes, so one instance always performs the same kind
     * of action.
     */
    public final int kind;
    /**
     * Cast on every click to the type that kind requires; the listener keeps no other state.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = kind;
        Object context = target;
        switch (action) {
            case 0: {
                ExperimentalFeaturesFragment.onFeedbackClick((ExperimentalFeaturesFragment) context, view);
                return;
            }
            case 1: {
                // The bookmark and listener are read from the holder when the click happens, not
                // when the listener is built.
                BookmarkViewHolder holder = (BookmarkViewHolder) context;
                BookmarkAdapter.OnBookmarkClickListener listener = holder.listener;
                // A click on the row itself opens the bookmark; other views are matched by id
                // below, and an id that matches none of them does nothing.
                if (view == holder.itemView) {
                    Bookmark bookmark = holder.bookmark;
                    // This cast assumes the adapter's listener is BookmarkListUi's item listener;
                    // any other implementation throws ClassCastException here.
                    BookmarkListUi ui = ((BookmarkListUi.ItemClickListener) listener).owner;
                    BookmarkListActivity activity = ui.activity;
                    int type = bookmark.type;
                    long entryId = bookmark.id;
                    // Type 1 opens the URL in the browser, type 2 starts BookmarkListActivity for
                    // the entry with the bookmark's own title, and type 3 starts it with the
                    // favorites title string; any other type throws IllegalArgumentException.
                    if (type != 1) {
                        if (type != 2) {
                            if (type != 3) {
                                throw new IllegalArgumentException("Unexpected bookmark type=" + bookmark.type);
                            }
                            BookmarkListActivity.start(activity, ui.initialized, entryId, activity.getString(R.string.favorites_title));
                        } else {
                            String title = bookmark.title;
                            Objects.requireNonNull(title);
                            BookmarkListActivity.start(activity, ui.initialized, Long.valueOf(entryId), title);
                        }
                    } else {
                        String url = bookmark.url;
                        Objects.requireNonNull(url);
                        // The row click passes 1 and ui.initialized, while the new-tab overflow
                        // items pass 0 and an explicit incognito flag.
                        activity.startActivity(BrowserUtils.createBrowserIntent(activity, url, 1, ui.initialized));
                    }
                } else if (view.getId() == R.id.options) {
                    // showOverflowMenu must run first so the menu exists; its anchor is set next
                    // because showAtAnchor positions the menu from that anchor.
                    holder.showOverflowMenu();
                    holder.overflowMenu.anchorView = view;
                    holder.overflowMenu.showAtAnchor();
                } else if (view.getId() == R.id.copy_bookmark_overflow_item) {
                    Bookmark bookmark = holder.bookmark;
                    BookmarkListUi.ItemClickListener itemClickListener = (BookmarkListUi.ItemClickListener) listener;
                    Objects.requireNonNull(itemClickListener);
                    String url = bookmark.url;
                    BookmarkListActivity activity = itemClickListener.owner.activity;
                    // The URL is copied against the activity window's decor view; the menu is
                    // dismissed only after the copy returns.
                    ClipboardCopier.copyToClipboard(url, activity, activity.getWindow().getDecorView(), false);
                    holder.overflowMenu.dismiss();
                } else if (view.getId() == R.id.edit_bookmark_overflow_item) {
                    Bookmark bookmark = holder.bookmark;
                    EditBookmarkActivity.start(((BookmarkListUi.ItemClickListener) listener).owner.activity, bookmark.id);
                    holder.overflowMenu.dismiss();
                } else if (view.getId() == R.id.open_bookmark_new_tab_overflow_item) {
                    Bookmark bookmark = holder.bookmark;
                    Context activity = ((BookmarkListUi.ItemClickListener) listener).owner.activity;
                    String url = bookmark.url;
                    Objects.requireNonNull(url);
                    // Both new-tab items build the same intent with mode 0 and differ only in the
                    // final flag, which is false here and true for the incognito item.
                    activity.startActivity(BrowserUtils.createBrowserIntent(activity, url, 0, false));
                    holder.overflowMenu.dismiss();
                } else if (view.getId() == R.id.open_bookmark_new_incognito_tab_overflow_item) {
                    Bookmark bookmark = holder.bookmark;
                    Context activity = ((BookmarkListUi.ItemClickListener) listener).owner.activity;
                    String url = bookmark.url;
                    Objects.requireNonNull(url);
                    activity.startActivity(BrowserUtils.createBrowserIntent(activity, url, 0, true));
                    holder.overflowMenu.dismiss();
                } else if (view.getId() == R.id.delete_bookmark_overflow_item) {
                    Bookmark bookmark = holder.bookmark;
                    // Deletion runs as an EntryCallable on the IO executor so the click does not
                    // wait on storage; the returned future is dropped and the menu closes without
                    // waiting for the task.
                    ThreadPools.IoPools.EXECUTOR.submit(new EntryCallable(bookmark));
                    holder.overflowMenu.dismiss();
                }
                return;
            }
            // Every kind other than 0 or 1 falls through to the homepage callback.
            default: {
                ((HomepageController) context).callback.invoke();
                return;
            }
        }
    }
}
