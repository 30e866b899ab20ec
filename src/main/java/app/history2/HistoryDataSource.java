/*
 * Builds the history screen's list from the history table and publishes it again whenever the
 * table or the search text changes. While the data is observed, key is subscribed to a
 * historyEntry query and also fired once. Each firing queues a BookmarkLoadTask on the I/O pool,
 * and loadLock makes those loads run one after another. getDateHeader builds one day's header from
 * the database using the current search text, and updateHeader swaps that header into items.
 * buildItems then flattens the headers into the list the adapter shows. items and collapsedDays
 * are touched by both loader threads and the UI, so they are accessed only under lock; query and
 * the flags are volatile instead.
 */
package app.history2;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import app.cash.sqldelight.Query;
import app.history.HistoryEntry;
import app.history.HistoryQueries;
import app.history.LabelFormatter;
import app.livedata.ExecutorLiveData;
import bookmarks.BookmarkLoadTask;
import com.talvelor.browserq.R;
import database.DatabaseConnection;
import executor.ThreadPools;
import webview.AppDatabase;

/**
 * The history list: one header per day with visits, newest first, each followed by its visits
 * while it is expanded. The search text filters the visits; a day left without any is not shown.
 * BookmarkLoadTask (history kind) fills the days; this class builds the list the adapter shows.
 */
public final class HistoryDataSource extends ExecutorLiveData<List<HistoryListItem>>
{
    /** The database the history is read from: the one visits are stored in. */
    public interface DatabaseHolder
    {
        DatabaseConnection connection();
    }

    /**
     * Reads the app database's history queries on every call, and queries() casts the result to
     * HistoryQueries.
     */
    public final DatabaseHolder databaseHolder = () -> AppDatabase.get().historyQueries;

    /**
     * Guards items and collapsedDays, which loader threads and the UI both read and write.
     */
    public final Object lock = new Object();

    /** The day headers, newest first; guarded by lock. */
    public List<HistoryListItem> items = new ArrayList<>();

    /**
     * setProgress sets this while a load runs; it is volatile so other threads see it without
     * taking lock.
     */
    public volatile boolean loading;

    public volatile boolean loaded;

    /** The days the user collapsed, kept across reloads; guarded by lock. */
    private final Set<Long> collapsedDays = new HashSet<>();

    /**
     * Volatile so that a load on the I/O pool reads the text stored by the latest setQuery call.
     */
    private volatile String query = "";

    /** One load at a time, so the last one to run, which reads the latest search text, publishes last. */
    private final Object loadLock = new Object();

    /** Told when historyEntry changes; loads the list again on the I/O pool. */
    private final Query.Listener key = () -> ThreadPools.IoPools.EXECUTOR.execute(() -> {
        // The lock is taken on the pool thread, so a burst of changes queues loads that run in
        // turn rather than side by side.
        synchronized (loadLock) {
            new BookmarkLoadTask(this, 1).execute();
        }
    });

    private HistoryQueries queries() {
        return (HistoryQueries) databaseHolder.connection();
    }

    /** A query on historyEntry, so any change to the table reaches the key. */
    @Override
    public Query getRepository() {
        // Returns a new query object on each call; only the table it reads matters here, because
        // it serves just as the source of change notices.
        return queries().selectAllEntriesWithQuery("");
    }

    @Override
    public Query.Listener getKey() {
        return key;
    }

    /** Marks the load under way; index is the day's place in the list, day its epoch day. */
    public void setProgress(int index, long day) {
        loading = true;
    }

    /** The header of one day with the visits that match the search text. */
    public HistoryListItem.DateHeaderItem getDateHeader(long day) {
        List<HistoryListItem.WebsiteItem> children = new ArrayList<>();
        // Runs on the loader's thread and hits the database directly. The visits come back
        // filtered by the current query, and a day with no matches gets a header with no children.
        for (HistoryEntry entry : queries().selectItemsForDayWithQuery(day, query).executeAsList()) {
            children.add(new HistoryListItem.WebsiteItem(entry.getId(), entry.getUrl(), entry.getTitle()));
        }
        boolean expanded;
        // Read under lock so a toggle made from the UI is seen whole; a day missing from
        // collapsedDays counts as expanded.
        synchronized (lock) {
            expanded = !collapsedDays.contains(day);
        }
        // The label is computed against the current clock, so a header loaded before midnight
        // keeps its old label until the next load.
        return new HistoryListItem.DateHeaderItem(day, labelOf(day, System.currentTimeMillis()), expanded, children);
    }

    /** "Today", "Yesterday", else the date at the day's local midnight. */
    static LabelFormatter labelOf(long day, long nowMillis) {
        // Shifts now by the default zone's offset before dividing, which gives the local epoch
        // day. For example, 23:00 UTC on epoch day 100 with a +2h offset gives 101, so day 100 is
        // labelled Yesterday.
        long today = (nowMillis + TimeZone.getDefault().getOffset(nowMillis)) / DateUtils.DAY_IN_MILLIS;
        if (day == today) {
            return new LabelFormatter.ResourceLabelFormatter(R.string.history_today);
        }
        if (day == today - 1) {
            return new LabelFormatter.ResourceLabelFormatter(R.string.history_yesterday);
        }
        // The day's UTC start minus the zone's offset is the local midnight. With a +2h offset,
        // day 99 becomes 99 × 86,400,000 − 7,200,000 ms.
        long utcMidnight = day * DateUtils.DAY_IN_MILLIS;
        return new LabelFormatter.DateLabelFormatter(utcMidnight - TimeZone.getDefault().getOffset(utcMidnight));
    }

    /** The list as shown: each header, then its visits if it is expanded. */
    public List<HistoryListItem> buildItems() {
        List<HistoryListItem> result = new ArrayList<>();
        synchronized (lock) {
            for (HistoryListItem item : items) {
                // Every element of items has to be a DateHeaderItem; anything else makes this cast
                // throw.
                HistoryListItem.DateHeaderItem header = (HistoryListItem.DateHeaderItem) item;
                result.add(header);
                // A collapsed header stays in the list, but its visits are left out.
                if (header.expanded) {
                    result.addAll(header.children);
                }
            }
        }
        return result;
    }

    /** Puts header in place of the one of the same day. */
    public void updateHeader(HistoryListItem.DateHeaderItem header) {
        synchronized (lock) {
            // Copies the list and reassigns items instead of editing it in place, so a list
            // reference taken earlier stays unchanged. A header whose id matches no entry is
            // dropped silently, and if several entries share the id, all of them are replaced.
            List<HistoryListItem> updated = new ArrayList<>(items);
            for (int i = 0; i < updated.size(); i++) {
                if (((HistoryListItem.DateHeaderItem) updated.get(i)).id == header.id) {
                    updated.set(i, header);
                }
            }
            items = updated;
        }
    }

    /** Remembers whether the day's visits are shown, so a reload keeps it. */
    public void setEntriesExpanded(HistoryListItem.DateHeaderItem header, boolean expanded) {
        synchronized (lock) {
            // Keyed by header.id, while getDateHeader looks up the day, so the state carries over
            // only when the id equals that day.
            if (expanded) {
                collapsedDays.remove(header.id);
            } else {
                collapsedDays.add(header.id);
            }
        }
    }

    /** Filters the visits by text in their URL or title ("" shows all) and loads again. */
    public void setQuery(String text) {
        // The text is stored before notifying, so the load that follows filters with it.
        query = text;
        // Calls the listener directly rather than waiting on the database, and the listener queues
        // a load on the I/O pool.
        key.queryResultsChanged();
    }
}
