/*
 * When the unpin-or-close popup is dismissed, tells the row's view holder to update its close
 * button with false. This reverses the true passed after the popup is shown.
 */
package tabswitcher;

import android.widget.PopupWindow;

import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;

public final class TabMenuDismissListener implements PopupWindow.OnDismissListener {
    public final TabViewHolder holder;

    public TabMenuDismissListener(TabViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onDismiss() {
        TabViewHolder viewHolder = holder;
        viewHolder.updateCloseButton(false);
    }
}
