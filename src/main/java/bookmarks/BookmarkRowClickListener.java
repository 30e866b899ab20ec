package bookmarks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;

import app.bookmark.data.Bookmark;

import com.talvelor.browserq.R;
import com.talvelor.browserq.bookmarks.edit.view.EditBookmarkActivity;
import com.talvelor.browserq.bookmarks.view.BookmarkListActivity;
import com.talvelor.browserq.clipboard.ClipboardCopier;

import executor.ThreadPools;

import java.util.Objects;

/**
 * Clicks on a bookmark row, its options button and its overflow items. This is kind 1 of
 * ui.actions.ActionClickListener, which cannot join the build before the classes of its other
 * kinds do (the experimental-features feedback, the homepage, the password toggle); the row holder
 * goes back to ActionClickListener(1, holder) then, and this class goes.
 */
public final class BookmarkRowClickListener implements View.OnClickListener {
    public final BookmarkViewHolder holder;

    public BookmarkRowClickListener(BookmarkViewHolder holder) {
        this.holder = holder;
    }

    /**
     * The VIEW intent for url to the browser (launch mode 1: the current tab, 0: a new tab), as
     * app.history.BrowserUtils.createBrowserIntent builds it; by class name until the browser
     * screen is in the build.
     */
    public static Intent createBrowserIntent(Context context, String url, int launchMode, boolean incognito) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(context, incognito
                ? "com.talvelor.browserq.incognito.view.IncognitoBrowserActivity"
                : "com.talvelor.browserq.tabs.view.BrowserActivity");
        intent.putExtra("launch_mode", launchMode);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        return intent;
    }

    @Override
    public void onClick(View view) {
        BookmarkListUi ui = ((BookmarkListUi.ItemClickListener) holder.listener).owner;
        BookmarkListActivity activity = ui.activity;
        Bookmark bookmark = holder.bookmark;
        if (view == holder.itemView) {
            // 1 opens the URL in the browser, 2 the folder's list, 3 the favorites list.
            switch (bookmark.type) {
                case 1:
                    activity.startActivity(createBrowserIntent(activity, Objects.requireNonNull(bookmark.url), 1, ui.initialized));
                    break;
                case 2:
                    BookmarkListActivity.start(activity, ui.initialized, bookmark.id, Objects.requireNonNull(bookmark.title));
                    break;
                case 3:
                    BookmarkListActivity.start(activity, ui.initialized, bookmark.id, activity.getString(R.string.favorites_title));
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected bookmark type=" + bookmark.type);
            }
            return;
        }
        int id = view.getId();
        if (id == R.id.options) {
            holder.showOverflowMenu();
            holder.overflowMenu.anchorView = view;
            holder.overflowMenu.showAtAnchor();
            return;
        }
        if (id == R.id.copy_bookmark_overflow_item) {
            ClipboardCopier.copyToClipboard(bookmark.url, activity, activity.getWindow().getDecorView(), false);
        } else if (id == R.id.edit_bookmark_overflow_item) {
            EditBookmarkActivity.start(activity, bookmark.id);
        } else if (id == R.id.open_bookmark_new_tab_overflow_item) {
            activity.startActivity(createBrowserIntent(activity, Objects.requireNonNull(bookmark.url), 0, false));
        } else if (id == R.id.open_bookmark_new_incognito_tab_overflow_item) {
            activity.startActivity(createBrowserIntent(activity, Objects.requireNonNull(bookmark.url), 0, true));
        } else if (id == R.id.delete_bookmark_overflow_item) {
            ThreadPools.IoPools.EXECUTOR.submit(new EntryCallable(bookmark));
        } else {
            return;
        }
        holder.overflowMenu.dismiss();
    }
}
