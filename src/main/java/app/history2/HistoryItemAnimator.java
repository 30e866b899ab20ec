/*
 * Item animator for the history list that turns a header's expand or collapse into an icon
 * rotation on the same row instead of a change animation between two rows. Reusing the header's
 * holder means the old and new holder are the same object in animateChange, which reads boundItem
 * to pick the rotation direction. All other row types keep DefaultItemAnimator behaviour.
 */
package app.history2;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class HistoryItemAnimator extends DefaultItemAnimator
{

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // Returning true for headers makes RecyclerView rebind the existing holder, so newHolder
        // in animateChange is that same header holder.
        if (viewHolder.getItemViewType() == HistoryListItem.TYPE_DATE_HEADER) {
            return true;
        }
        return super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder.getItemViewType() == HistoryListItem.TYPE_DATE_HEADER) {
            HistoryDateHeaderViewHolder dateHeaderHolder = (HistoryDateHeaderViewHolder) newHolder;

            long duration = getChangeDuration();
            View expandCollapseIcon = dateHeaderHolder.expandIcon;
            HistoryListItem.DateHeaderItem item = dateHeaderHolder.boundItem;
            if (item != null) {
                // The rotation starts from the opposite end so it finishes at the angle
                // HistoryAdapter sets on bind: -180 when expanded, 0 when collapsed.
                if (item.expanded) {
                    expandCollapseIcon.setRotation(0);
                    expandCollapseIcon.animate().rotation(-180).setDuration(duration);
                } else {
                    expandCollapseIcon.setRotation(-180);
                    expandCollapseIcon.animate().rotation(0).setDuration(duration);
                }

                // The content-change event is only built and sent while accessibility is enabled.
                if (dateHeaderHolder.accessibilityManager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                    event.setContentChangeTypes(16384);
                    dateHeaderHolder.itemView.sendAccessibilityEventUnchecked(event);
                }
            }

            // The rotation runs on the view's own animator, so the change is reported finished at
            // once, and false tells the animator nothing is pending to run.
            dispatchAnimationFinished(oldHolder);
            return false;
        }

        return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }
}
