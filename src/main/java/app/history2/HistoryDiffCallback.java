/*
 * Tells DiffUtil, for ListAdapter, which history rows are the same entry and whether their shown
 * content changed. Identity is the id within the same item class. Content means title and URL for
 * websites, and for headers the expanded flag plus an equal label. A header that flips its
 * expanded flag keeps its identity but reports changed content, which drives HistoryItemAnimator's
 * change animation.
 */
package app.history2;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import app.history.LabelFormatter;

public final class HistoryDiffCallback extends DiffUtil.ItemCallback
{

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Both arguments must be HistoryListItem instances; anything else fails the cast.
        HistoryListItem oldObj = (HistoryListItem) oldItem;
        HistoryListItem newObj = (HistoryListItem) newItem;

        // TextUtils.equals treats two null titles or two null URLs as equal.
        boolean websiteItemsTheSame = (oldObj instanceof HistoryListItem.WebsiteItem &&
                newObj instanceof HistoryListItem.WebsiteItem &&
                TextUtils.equals(((HistoryListItem.WebsiteItem) oldObj).title, ((HistoryListItem.WebsiteItem) newObj).title) &&
                TextUtils.equals(((HistoryListItem.WebsiteItem) oldObj).url, ((HistoryListItem.WebsiteItem) newObj).url));

        // The children list is not compared, so a header whose flag and label stay equal counts as
        // unchanged.
        boolean dateItemsTheSame = (oldObj instanceof HistoryListItem.DateHeaderItem &&
                newObj instanceof HistoryListItem.DateHeaderItem &&
                ((HistoryListItem.DateHeaderItem) oldObj).expanded == ((HistoryListItem.DateHeaderItem) newObj).expanded);

        if (dateItemsTheSame) {
            LabelFormatter oldLabelFormatter = ((HistoryListItem.DateHeaderItem) oldObj).label;
            LabelFormatter newLabelFormatter = ((HistoryListItem.DateHeaderItem) newObj).label;

            // Labels match only when both are the same formatter class and, for the two known
            // classes, carry the same resource id or timestamp. Any other formatter class always
            // counts as changed and is rebound.
            if (oldLabelFormatter.getClass() == newLabelFormatter.getClass()) {
                if (oldLabelFormatter instanceof LabelFormatter.ResourceLabelFormatter) {
                    int oldResourceId = ((LabelFormatter.ResourceLabelFormatter) oldLabelFormatter).resourceId;
                    int newResourceId = ((LabelFormatter.ResourceLabelFormatter) newLabelFormatter).resourceId;
                    dateItemsTheSame = (oldResourceId == newResourceId);
                } else if (oldLabelFormatter instanceof LabelFormatter.DateLabelFormatter) {
                    long oldTimeMillis = ((LabelFormatter.DateLabelFormatter) oldLabelFormatter).timeMillis;
                    long newTimeMillis = ((LabelFormatter.DateLabelFormatter) newLabelFormatter).timeMillis;
                    dateItemsTheSame = (oldTimeMillis == newTimeMillis);
                } else {
                    dateItemsTheSame = false;
                }
            } else {
                dateItemsTheSame = false;
            }
        }

        return websiteItemsTheSame || dateItemsTheSame;
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        HistoryListItem oldObj = (HistoryListItem) oldItem;
        HistoryListItem newObj = (HistoryListItem) newItem;

        // A website and a header with the same id are still different items.
        boolean websiteItemsTheSame = (oldObj instanceof HistoryListItem.WebsiteItem &&
                newObj instanceof HistoryListItem.WebsiteItem &&
                ((HistoryListItem.WebsiteItem) oldObj).id == ((HistoryListItem.WebsiteItem) newObj).id);
        boolean dateItemsTheSame = (oldObj instanceof HistoryListItem.DateHeaderItem &&
                newObj instanceof HistoryListItem.DateHeaderItem &&
                ((HistoryListItem.DateHeaderItem) oldObj).id == ((HistoryListItem.DateHeaderItem) newObj).id);
        return websiteItemsTheSame || dateItemsTheSame;
    }
}
