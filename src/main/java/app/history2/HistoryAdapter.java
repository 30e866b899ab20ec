package app.history2;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.o_2;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContext;
import app.imageloader.PicassoSingleton;
import app.notify.HostCallbacks;
import com.talvelor.browserq.R;
import com.squareup.picasso.RequestCreator;
import favicon.FavIconRequestFactory;
import i0.c_2;

import java.util.Locale;

/**
 * Shows website rows and date header rows. Each item's getType value is its view type, and i() and
 * h() switch on the same constants.
 */
public final class HistoryAdapter extends ListAdapter<HistoryListItem, RecyclerView.ViewHolder>
{
    public interface ItemListener
    {

    }

    public interface DateHeaderListener
    {

    }

    public final ItemListener listener;

    public final HostCallbacks dateHeaderListener;

    public final AccessibilityManager accessibilityManager;

    /**
     * Both formatters take the default locale once, when the adapter is built.
     */
    public final i0.a_2 timeFormatter = new i0.a_2(AppContext.get(), new c_2(
            c_2.c_3.c,
            c_2.b_2.b), Locale.getDefault());

    public final i0.a_2 dateFormatter = new i0.a_2(AppContext.get(), new c_2(
            c_2.c_3.b,
            c_2.b_2.c), Locale.getDefault());

    public HistoryAdapter(ItemListener listener, HostCallbacks dateHeaderListener, AccessibilityManager accessibilityManager) {
        super(new HistoryDiffCallback());
        this.listener = listener;
        this.dateHeaderListener = dateHeaderListener;
        this.accessibilityManager = accessibilityManager;
    }

    @Override
    public int e(int position) {
        HistoryListItem item = d.f.get(position);
        return item.getType();
    }

    @Override
    public void h(RecyclerView.ViewHolder holder, int position) {
        HistoryListItem item = d.f.get(position);
        // The cases mirror the types created in i(), so each cast matches the holder built for
        // that type.
        switch (holder.f) {
            case HistoryListItem.TYPE_WEBSITE:
                ContextMenuController websiteHolder = (ContextMenuController) holder;
                HistoryListItem.WebsiteItem websiteItem = (HistoryListItem.WebsiteItem) item;

                PicassoSingleton.get().a(websiteHolder.iconView);
                RequestCreator fullCreator = FavIconRequestFactory.createRequest(PicassoSingleton.get(), websiteItem.url, true);
                fullCreator.d(R.dimen.list_item_icon, R.dimen.list_item_icon);
                fullCreator.e = websiteHolder.defaultIcon;
                fullCreator.c = true;
                fullCreator.c(websiteHolder.iconView);

                // The URL is shown decoded, so "%20" appears as a space.
                websiteHolder.urlText.setText(Uri.decode(websiteItem.url));
                websiteHolder.titleText.setText(websiteItem.title);

                websiteHolder.boundItem = websiteItem;
                break;
            case HistoryListItem.TYPE_DATE_HEADER:
                HistoryDateHeaderViewHolder dateHeaderHolder = (HistoryDateHeaderViewHolder) holder;
                HistoryListItem.DateHeaderItem dateHeaderItem = (HistoryListItem.DateHeaderItem) item;

                View expandCollapseIcon = dateHeaderHolder.expandIcon;
                dateHeaderHolder.headerText.setText(dateHeaderItem.items.format(dateHeaderHolder.relativeDateFormatter, dateHeaderHolder.fullDateFormatter, dateHeaderHolder.itemView.getResources()));
                // -180 for expanded and 0 for collapsed must match the end rotations in
                // HistoryItemAnimator, or the icon jumps after an animation.
                if (dateHeaderItem.expanded) {
                    expandCollapseIcon.setRotation(-180);
                } else {
                    expandCollapseIcon.setRotation(0);
                }

                // The bound item is set last. The click and accessibility handlers read it, and
                // n() clears it.
                dateHeaderHolder.boundItem = dateHeaderItem;
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder i(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HistoryListItem.TYPE_WEBSITE:
                View websiteItemView = inflater.inflate(R.layout.item_website, parent, false);
                return new ContextMenuController(websiteItemView, listener);

            case HistoryListItem.TYPE_DATE_HEADER:
                View dateHeaderItemView = inflater.inflate(R.layout.item_history_date_header, parent, false);
                return new HistoryDateHeaderViewHolder(dateHeaderItemView, dateHeaderListener, timeFormatter, dateFormatter, accessibilityManager);

            default:
                // Only the two HistoryListItem types are valid; any other view type throws.
                throw new IllegalArgumentException(o_2.a(viewType, "Invalid view type: "));
        }
    }

    /**
     * Clears the bound item so handlers on a reused holder see null rather than the previous row.
     * For website rows it also dismisses an open popup.
     */
    @Override
    public void n(RecyclerView.ViewHolder holder) {
        switch (holder.f) {
            case HistoryListItem.TYPE_WEBSITE:
                ContextMenuController websiteHolder = (ContextMenuController) holder;
                websiteHolder.boundItem = null;
                if (websiteHolder.popupWindow != null) {
                    websiteHolder.popupWindow.dismiss();
                }
                break;
            case HistoryListItem.TYPE_DATE_HEADER:
                HistoryDateHeaderViewHolder dateHeaderHolder = (HistoryDateHeaderViewHolder) holder;
                dateHeaderHolder.boundItem = null;
                break;
            default:
                break;
        }
    }
}
