/*
 * Runs database work for two kinds of ExecutorLiveData, chosen by type. With 0, target is used as
 * a PageLifecycleObserver and its loaded bookmarks are published; with any other value, target is
 * used as a HistoryDataSource and its day groups are rebuilt. The type must match the actual class
 * of target, or execute throws ClassCastException.
 */
package bookmarks;

import app.history2.HistoryListItem;
import app.history2.HistoryDataSource;
import app.livedata.ExecutorLiveData;

import database.DatabaseConnection;
import database.DatabaseTask;

import java.util.ArrayList;
import java.util.List;

import mappers.RowMapper;

import app.cash.sqldelight.QueryKt;

public final class BookmarkLoadTask implements DatabaseTask.Callback {

    public final int type;
    public final ExecutorLiveData target;

    public BookmarkLoadTask(ExecutorLiveData target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void execute() {
        switch (type) {
            case 0:
                PageLifecycleObserver loader = (PageLifecycleObserver) target;
                loader.publish(new BookmarkList(loader.source.load()));
                break;
            default:
                HistoryDataSource historyModel = (HistoryDataSource) target;

                DatabaseConnection connection = historyModel.databaseHolder.connection();
                // Reads each distinct epochDay in historyEntry as a Long, newest day first.
                List<Long> days = QueryKt.Query(1236523140, new String[]{"historyEntry"}, connection.driver,
                        "HistoryEntry.sq", "selectAllEpochDays",
                        "SELECT DISTINCT epochDay\nFROM historyEntry\nORDER BY epochDay DESC",
                        new RowMapper(6)).executeAsList();

                List<HistoryListItem> results = new ArrayList<>(days.size());
                for (int i = 0, size = days.size(); i < size; i++) {
                    long day = days.get(i);
                    // Each day is reported and its header fetched in turn. A day whose group has
                    // no children is dropped, so results can be shorter than days.
                    historyModel.setProgress(i, day);
                    HistoryListItem.DateHeaderItem group = historyModel.getDateHeader(day);
                    if (!group.children.isEmpty()) {
                        results.add(group);
                    }
                }

                // The whole list is swapped under lock; the loading flags are set and buildItems
                // is published only after the swap.
                synchronized (historyModel.lock) {
                    historyModel.items = results;
                }

                historyModel.loading = false;
                historyModel.loaded = true;
                historyModel.publish(historyModel.buildItems());
                break;
        }
    }
}
