/*
 * Single click handler shared by a tab row's close button, pinned indicator and menu button, and
 * by the items of its popup menus; it dispatches on which view was clicked. Close and menu-button
 * clicks go straight to the adapter's tab listener as close or select. The pinned indicator lazily
 * builds an unpin-or-close popup whose items route back into the holder's click listener. It then
 * shows that popup and flags the close button. Menu items report copy link, close, close others,
 * pin or unpin, then dismiss the popups they belong to.
 */
package tabswitcher;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talvelor.browserq.R;
import com.talvelor.browserq.menu.OverflowPopupWindow;
import com.talvelor.browserq.tabswitcher.view.tablist.TabListAdapter;
import com.talvelor.browserq.tabswitcher.view.tablist.TabViewHolder;

import kotlin.jvm.internal.Intrinsics;

import app.tab.Tab;

public final class TabMenuClickListener implements View.OnClickListener {
    public final TabViewHolder holder;
    public final TabListAdapter.TabListener actions;
    /**
     * Compared by identity in onClick; a click on it selects the tab.
     */
    public final View menuButton;

    public TabMenuClickListener(TabViewHolder holder, TabListAdapter.TabListener actions, View menuButton) {
        this.holder = holder;
        this.actions = actions;
        this.menuButton = menuButton;
    }

    @Override
    public final void onClick(View view) {
        TabViewHolder viewHolder = holder;
        View closeButton = viewHolder.getCloseButton();
        View pinnedIndicator = viewHolder.getPinnedIndicator();
        // The holder's own views are checked first, and menu items are matched by resource id only
        // afterwards.
        if (Intrinsics.areEqual(view, closeButton)) {
            TabListAdapter.TabListener listener = actions;
            Tab tab = viewHolder.getTab();
            listener.onTabClosed(tab, viewHolder.getSelected());
        } else if (Intrinsics.areEqual(view, pinnedIndicator)) {
            // Menu items are wired to the holder's click listener, not necessarily this instance,
            // so later menu clicks reach whatever listener the holder holds then.
            TabMenuClickListener menuClickListener = viewHolder.getClickListener();
            // The popup is built once per holder and kept. Later clicks on the indicator only show
            // it again.
            if (viewHolder.getOverflowMenu() == null) {
                LayoutInflater inflater = LayoutInflater.from(pinnedIndicator.getContext());
                View popupView = inflater.inflate(R.layout.tab_unpin_or_close_menu, null);
                OverflowPopupWindow popupWindow = new OverflowPopupWindow(popupView, pinnedIndicator, viewHolder.getActivity());
                viewHolder.setOverflowMenu(popupWindow);
                // Dismissing the popup resets the close-button flag that is set after showAtAnchor
                // below.
                popupWindow.setOnDismissListener(new TabMenuDismissListener(viewHolder));
                View pinOrCloseView = popupView.findViewById(R.id.menu_unpin_tab);
                pinOrCloseView.setOnClickListener(menuClickListener);
                View closeView = popupView.findViewById(R.id.menu_close_tab);
                closeView.setOnClickListener(menuClickListener);
            }

            OverflowPopupWindow overflowMenu = viewHolder.getOverflowMenu();
            if (overflowMenu != null) {
                overflowMenu.showAtAnchor();
                // True flags the close button while the popup is open; TabMenuDismissListener
                // passes false when it closes.
                viewHolder.updateCloseButton(true);
            } else {
                // Reached only if the holder still returns no popup after setOverflowMenu; it
                // throws naming the property instead of going on.
                Intrinsics.throwUninitializedPropertyAccessException("unpinOrClosePopupMenu");
                throw null;
            }
            return;
        } else if (Intrinsics.areEqual(view, menuButton)) {
            TabListAdapter.TabListener listener = actions;
            Tab tab = viewHolder.getTab();
            listener.onTabSelected(tab);
        } else if (view.getId() == R.id.menu_copy_link_tab) {
            TabListAdapter.TabListener listener = actions;
            Tab tab = viewHolder.getTab();
            listener.onCopyTabLink(tab);

            PopupWindow tabMenu = viewHolder.getTabMenu();
            if (tabMenu != null) {
                tabMenu.dismiss();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("popupMenu");
                throw null;
            }
        } else if (view.getId() == R.id.menu_close_tab) {
            TabListAdapter.TabListener listener = actions;
            Tab tab = viewHolder.getTab();
            listener.onTabClosed(tab, viewHolder.getSelected());

            PopupWindow tabMenu = viewHolder.getTabMenu();
            if (tabMenu != null) {
                tabMenu.dismiss();
            }

            PopupWindow overflowMenu = viewHolder.getOverflowMenu();
            if (overflowMenu != null) {
                overflowMenu.dismiss();
            }
        } else if (view.getId() == R.id.menu_close_others_tab) {
            TabListAdapter.TabListener listener = actions;
            Tab tab = viewHolder.getTab();
            listener.onCloseOtherTabs(tab);

            PopupWindow tabMenu = viewHolder.getTabMenu();
            if (tabMenu != null) {
                tabMenu.dismiss();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("popupMenu");
                throw null;
            }
        } else if (view.getId() == R.id.menu_pin_tab) {
            TabListAdapter.TabListener listener = actions;
            Tab tab = viewHolder.getTab();
            listener.onTabPinChanged(tab, true);

            PopupWindow tabMenu = viewHolder.getTabMenu();
            if (tabMenu != null) {
                tabMenu.dismiss();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("popupMenu");
                throw null;
            }
        } else if (view.getId() == R.id.menu_unpin_tab) {
            TabListAdapter.TabListener listener = actions;
            Tab tab = viewHolder.getTab();
            listener.onTabPinChanged(tab, false);

            PopupWindow tabMenu = viewHolder.getTabMenu();
            if (tabMenu != null) {
                tabMenu.dismiss();
            }

            PopupWindow overflowMenu = viewHolder.getOverflowMenu();
            if (overflowMenu != null) {
                overflowMenu.dismiss();
            }
        }
    }
}
