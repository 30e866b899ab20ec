/*
 * Feeds a RecyclerView with a flat list of history rows, website entries and collapsible date
 * headers, told apart by each item's getType(). ListAdapter diffs new lists with
 * HistoryDiffCallback. onCreateViewHolder builds the matching holder with the listener it needs,
 * onBindViewHolder fills it and records the item in its boundItem field, and onViewRecycled clears
 * that field again. Both date formatters are created once here and shared by every header holder.
 */
package app.history2;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import android.icu.text.DateFormat;
import app.imageloader.PicassoSingleton;
import app.notify.HostCallbacks;
import com.talvelor.browserq.R;
import com.squareup.picasso.RequestCreator;
import favicon.FavIconRequestFactory;

import java.util.Locale;

public final class HistoryAdapter extends ListAdapter<HistoryListItem, RecyclerView.ViewHolder>
{
    /**
     * Marker type with no methods. Callbacks adds the website row actions, and website holders
     * receive this listener as given.
     */
    public interface ItemListener
    {

    }

    /**
     * Also has no methods. The date header holder stores its listener under this type but calls it
     * as HostCallbacks.
     */
    public interface DateHeaderListener
    {

    }

    /** What a website row does: open its page, delete its entry. */
    public interface Callbacks extends ItemListener
    {
        void onItemClicked(HistoryListItem.WebsiteItem item);

        void onDeleteClicked(HistoryListItem.WebsiteItem item);
    }

    public final ItemListener listener;

    public final HostCallbacks dateHeaderListener;

    public final AccessibilityManager accessibilityManager;

    /**
     * ICU skeleton for full weekday, full month name and day. It is passed to each header holder
     * in the relativeDateFormatter slot.
     */
    public final DateFormat timeFormatter = DateFormat.getInstanceForSkeleton(
            "EEEEMMMMd",
            Locale.getDefault());

    /**
     * ICU skeleton for year, full month name and day, passed as the header holder's
     * fullDateFormatter.
     */
    public final DateFormat dateFormatter = DateFormat.getInstanceForSkeleton(
            "yMMMMd",
            Locale.getDefault());

    public HistoryAdapter(ItemListener listener, HostCallbacks dateHeaderListener, AccessibilityManager accessibilityManager) {
        super(new HistoryDiffCallback());
        this.listener = listener;
        this.dateHeaderListener = dateHeaderListener;
        this.accessibilityManager = accessibilityManager;
    }

    @Override
    public int getItemViewType(int position) {
        HistoryListItem item = getItem(position);
        // Returns TYPE_WEBSITE or TYPE_DATE_HEADER for the shown item classes; onCreateViewHolder
        // throws for any other value.
        return item.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryListItem item = getItem(position);
        switch (holder.getItemViewType()) {
            case HistoryListItem.TYPE_WEBSITE:
                ContextMenuController websiteHolder = (ContextMenuController) holder;
                HistoryListItem.WebsiteItem websiteItem = (HistoryListItem.WebsiteItem) item;

                // Cancelling first keeps an icon request, started for the item this holder showed
                // before, from landing in the reused image view.
                PicassoSingleton.get().cancelRequest(websiteHolder.iconView);
                // The favicon loads at list icon size, shows the holder's default icon until it
                // arrives, and appears without a fade.
                RequestCreator fullCreator = FavIconRequestFactory.createRequest(PicassoSingleton.get(), websiteItem.url, true);
                fullCreator.resizeDimen(R.dimen.list_item_icon, R.dimen.list_item_icon);
                fullCreator.placeholder(websiteHolder.defaultIcon);
                fullCreator.noFade();
                fullCreator.into(websiteHolder.iconView);

                // The URL is shown percent-decoded (a%20b becomes "a b"), while the item keeps the
                // raw URL.
                websiteHolder.urlText.setText(Uri.decode(websiteItem.url));
                websiteHolder.titleText.setText(websiteItem.title);

                // Records which item the holder shows; onViewRecycled resets it to null.
                websiteHolder.boundItem = websiteItem;
                break;
            case HistoryListItem.TYPE_DATE_HEADER:
                HistoryDateHeaderViewHolder dateHeaderHolder = (HistoryDateHeaderViewHolder) holder;
                HistoryListItem.DateHeaderItem dateHeaderItem = (HistoryListItem.DateHeaderItem) item;

                View expandCollapseIcon = dateHeaderHolder.expandIcon;
                // The label formats itself with the holder's relative and full formatters and its
                // resources.
                dateHeaderHolder.headerText.setText(dateHeaderItem.label.format(dateHeaderHolder.relativeDateFormatter, dateHeaderHolder.fullDateFormatter, dateHeaderHolder.itemView.getResources()));
                // The -180 and 0 rotations are the same end points HistoryItemAnimator animates
                // to, so a bind and an animation leave the icon at the same angle.
                if (dateHeaderItem.expanded) {
                    expandCollapseIcon.setRotation(-180);
                } else {
                    expandCollapseIcon.setRotation(0);
                }

                dateHeaderHolder.boundItem = dateHeaderItem;
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HistoryListItem.TYPE_WEBSITE:
                View websiteItemView = inflater.inflate(R.layout.item_website, parent, false);
                return new ContextMenuController(websiteItemView, listener);

            case HistoryListItem.TYPE_DATE_HEADER:
                View dateHeaderItemView = inflater.inflate(R.layout.item_history_date_header, parent, false);
                return new HistoryDateHeaderViewHolder(dateHeaderItemView, dateHeaderListener, timeFormatter, dateFormatter, accessibilityManager);

            default:
                throw new IllegalArgumentException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType()) {
            case HistoryListItem.TYPE_WEBSITE:
                ContextMenuController websiteHolder = (ContextMenuController) holder;
                websiteHolder.boundItem = null;
                // An open popup is dismissed so it does not stay up for a row that is about to
                // show another item.
                if (websiteHolder.popupWindow != null) {
                    websiteHolder.popupWindow.dismiss();
                }
                break;
            case HistoryListItem.TYPE_DATE_HEADER:
                HistoryDateHeaderViewHolder dateHeaderHolder = (HistoryDateHeaderViewHolder) holder;
                // With boundItem null, the header's click handler and accessibility node info do
                // nothing until the holder is bound again.
                dateHeaderHolder.boundItem = null;
                break;
            default:
                break;
        }
    }
}
