/*
 * When its popup is dismissed, tells the row's view holder to update its close button with false.
 * This is the counterpart of the true passed after a popup is shown.
 */
package tabswitcher;

import android.widget.PopupWindow;

import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;

public final class TabDismissListener implements PopupWindow.OnDismissListener {
    public final TabViewHolder holder;

    public TabDismissListener(TabViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onDismiss() {
        TabViewHolder viewHolder = holder;
        viewHolder.updateCloseButton(false);
    }
}
