/*
 * Common type for rows in the history list: each row reports a view type constant, and date
 * headers carry their website children. The constants double as RecyclerView view types.
 */
package app.history2;

import app.history.LabelFormatter;

import java.util.List;

public interface HistoryListItem
{
    int TYPE_WEBSITE = 1;
    int TYPE_DATE_HEADER = 2;

    int getType();

    final class DateHeaderItem implements HistoryListItem
    {
        public final long id;
        public final LabelFormatter label;
        public final boolean expanded;
        public final List<WebsiteItem> children;

        public DateHeaderItem(long id, LabelFormatter label, boolean expanded, List<WebsiteItem> children) {
            this.id = id;
            this.label = label;
            this.expanded = expanded;
            this.children = children;
        }

        /**
         * Equality and hash use only the id, so headers with different labels, flags or children
         * compare equal when their ids match.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DateHeaderItem)) {
                return false;
            }
            DateHeaderItem item = (DateHeaderItem) obj;
            return id == item.id;
        }

        @Override
        public int hashCode() {
            return Long.valueOf(id).hashCode();
        }

        @Override
        public int getType() {
            return HistoryListItem.TYPE_DATE_HEADER;
        }
    }

    /**
     * Keeps Object identity equality; list matching goes by id in HistoryDiffCallback instead.
     */
    final class WebsiteItem implements HistoryListItem
    {
        public final long id;
        public final String url;
        public final String title;

        public WebsiteItem(long id, String url, String title) {
            this.id = id;
            this.url = url;
            this.title = title;
        }

        @Override
        public int getType() {
            return HistoryListItem.TYPE_WEBSITE;
        }
    }
}
