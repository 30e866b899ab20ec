/*
 * Runs one of four actions picked by an int kind fixed at construction, on an untyped payload that
 * must match that kind. The actions are: writing a profile for a Context on a background thread,
 * loading a tab's pending URL by id, opening a toolbar's overflow menu, or deleting a history
 * entry and notifying listeners. Both fields are final, so each instance always repeats the same
 * action.
 */
package tasks;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstaller;

import app.bookmark.data.FaviconEventEmitter;
import app.bookmark.data.IdBinder;
import app.galneren.GalneRenTab;
import app.tab.TabQueries;
import app.tabs2.TabRepository;
import app.history2.HistoryListItem;
import app.bookmark.data.BookmarkEventEmitter;
import database.DatabaseConnection;
import webview.WebViewHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The kind selects which deferred action runs on the payload.
        switch (this.kind) {
            // Kind 0 needs a Context payload, which the lambda captures and keeps referenced until
            // the write runs.
            case 0:
                Context context = (Context) this.payload;
                // Each run builds a new executor with zero core threads, at most one worker and
                // zero keep-alive, so the write leaves the calling thread and the worker ends once
                // its queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(() -> ProfileInstaller.writeProfile(context));
                break;
            // Kind 1 overwrites pendingUrl, leaving it null when no row matches.
            case 1:
                GalneRenTab galneRenTab = (GalneRenTab) this.payload;
                TabRepository tabRepository = galneRenTab.tabRepository;
                long tabId = galneRenTab.tabId;
                TabQueries tabQueries = tabRepository.database.getTabQueries();
                // Fetches the row whose id is tabId. A result that is not a String throws
                // ClassCastException here.
                galneRenTab.pendingUrl = (String) tabQueries.new ByIdQuery<>(tabId, new FaviconEventEmitter(2)).executeAsOneOrNull();
                break;
            // Kind 2 needs an androidx Toolbar payload; any other type makes the cast throw.
            case 2:
                ((Toolbar) this.payload).showOverflowMenu();
                break;
            default:
                // Every kind other than 0–2 lands here, so the payload must be a WebsiteItem or
                // the cast throws.
                HistoryListItem.WebsiteItem websiteItem = (HistoryListItem.WebsiteItem) this.payload;
                DatabaseConnection connection = WebViewHelper.getSettingsStore().connection;
                long id = websiteItem.id;
                connection.driver.execute(2003039262, "DELETE FROM historyEntry\nWHERE id = ?", 1, new IdBinder(1, id));
                // Notification comes after the delete, so refreshed queries no longer see the row.
                connection.notifyQueries(2003039262, new BookmarkEventEmitter(7));
                break;
        }
    }
}
