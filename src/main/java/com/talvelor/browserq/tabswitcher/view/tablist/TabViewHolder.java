/*
 * Binds one Tab into a row and routes its input: clicks on the row, close button and pin mark go
 * to one TabMenuClickListener, a long press opens a popup menu built on first use, a click
 * detector feeds TabCloseAction, and a HoverTarget drives hover handling. bind stores the tab, its
 * selection and showPinned, which later menu and close-button decisions read. Between the
 * adapter's attach and detach calls, modeListener follows the shared pointer-mode state so the
 * close button tracks the current mode.
 */
package com.talvelor.browserq.tabswitcher.view.tablist;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.R;
import com.talvelor.browserq.contextmenu.ContextMenuController;
import com.talvelor.browserq.contextmenu.RightClickDetector;
import com.talvelor.browserq.contextmenu.ViewMultiplexerTag;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.menu.OverflowPopupWindow;
import com.talvelor.browserq.utils.DrawableUtils;
import com.talvelor.browserq.utils.TooltipUtils;

import app.notify.TabIconBinder;
import app.state.ObservableIntState;
import app.tab.Tab;
import favicon.FavIconLoader;
import tabswitcher.TabCloseAction;
import tabswitcher.TabHoverHandler;
import tabswitcher.TabHoverModeListener;
import tabswitcher.TabMenuClickListener;
import ui.hover.HoverTarget;
import webview.WebViewHelper;

/**
 * A tab's row: favicon, title and URL, and a close button, or a pin mark whose menu unpins or closes.
 * A click selects the tab, a long press opens its menu, a middle click closes it; with a mouse the
 * close button shows while the pointer is over the row.
 */
public final class TabViewHolder extends RecyclerView.ViewHolder {
    public final Activity activity;
    public final ImageView favIcon;
    public final Drawable defaultFavIcon;
    /** Loads the tab's icon, and again whenever its host's stored icon changes. */
    public final FavIconLoader iconLoader = new FavIconLoader(WebViewHelper.getSettingsStore(), new TabIconBinder(this));
    public final TextView title;
    public final TextView url;
    public final View closeButton;
    public final View pinnedIndicator;
    public final TabMenuClickListener clickListener;
    public final HoverTarget dragHelper;
    /**
     * Registered on the shared pointer-mode state between attach and detach, and also called
     * directly by bind.
     */
    public final TabHoverModeListener modeListener = new TabHoverModeListener(this);
    /**
     * Reused for every window-position lookup, so showing a menu allocates no array; getLocation
     * hands out this same buffer.
     */
    public final int[] location = new int[2];
    /** The row menu, shown where the row was long-pressed. */
    public OverflowPopupWindow tabMenu;
    /** The pin mark's unpin-or-close menu, shown at the mark. */
    public OverflowPopupWindow overflowMenu;
    /**
     * Null until the first bind; isCloseAllowed then reports false.
     */
    private Tab tab;
    private boolean selected;
    private boolean showPinned;

    public TabViewHolder(View view, TabListAdapter.TabListener listener, Activity activity) {
        super(view);
        this.activity = activity;
        favIcon = view.findViewById(R.id.fav_icon);
        title = view.findViewById(R.id.title);
        url = view.findViewById(R.id.url);
        closeButton = view.findViewById(R.id.close_tab);
        pinnedIndicator = view.findViewById(R.id.pinned_indicator);
        // Built once per holder and shown from construction, before any tab is bound.
        defaultFavIcon = DrawableUtils.getTintedDrawable(view.getContext(), R.drawable.ic_fav_icon_default_black_24dp);
        favIcon.setImageDrawable(defaultFavIcon);
        // This one listener instance also receives clicks from the row menu's items once that menu
        // is built.
        clickListener = new TabMenuClickListener(this, listener, view);
        view.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        pinnedIndicator.setOnClickListener(clickListener);
        TooltipUtils.setTooltipText(closeButton, closeButton.getContentDescription());
        TooltipUtils.setTooltipText(pinnedIndicator, pinnedIndicator.getContentDescription());
        // A long press without a point passes -1, -1, which showTabMenu takes as opening at the
        // row; true consumes the press.
        new ContextMenuController(true, new ContextMenuController.ContextMenuListener() {
            @Override
            public boolean onLongPress(View v) {
                return onLongPressAt(v, -1, -1);
            }

            @Override
            public boolean onLongPressAt(View v, int x, int y) {
                showTabMenu(x, y);
                return true;
            }
        }).attach(view);
        ViewMultiplexerTag.getOrCreate(view).addListener(new RightClickDetector(new TabCloseAction(listener, this)).touchListener, view);
        dragHelper = new HoverTarget((ViewGroup) view, new TabHoverHandler(this));
    }

    public void bind(Tab tab, boolean selected, boolean showPinned, boolean compact) {
        this.tab = tab;
        this.selected = selected;
        this.showPinned = showPinned;
        boolean newTabPage = TabListSession.NEW_TAB_URL.equals(tab.url);
        // The title falls back to the new-tab string for the new-tab page and otherwise to the
        // URL, so an untitled tab at a web address shows that address on both lines unless
        // compact.
        if (!TextUtils.isEmpty(tab.title)) {
            title.setText(tab.title);
        } else if (newTabPage) {
            title.setText(R.string.newTabTitle);
        } else {
            title.setText(tab.url);
        }
        url.setText(tab.url);
        iconLoader.load(tab.url);
        // The URL line is hidden in compact rows and on the new-tab page.
        url.setVisibility(compact || newTabPage ? View.GONE : View.VISIBLE);
        itemView.setSelected(selected);
        pinnedIndicator.setVisibility(tab.isPinned ? View.VISIBLE : View.GONE);
        // The close button follows the pointer mode.
        modeListener.onValueChanged(ObservableIntState.getInstance().getValue());
    }

    /** Follows the pointer mode while the row is on screen. */
    public void attach() {
        // Adding the listener and pushing the current value at once catches up with mode changes
        // made while the row was off screen.
        ObservableIntState.getInstance().listeners.getItems().add(modeListener);
        modeListener.onValueChanged(ObservableIntState.getInstance().getValue());
    }

    public void detach() {
        // Once removed, the shared state no longer holds or updates this row.
        ObservableIntState.getInstance().listeners.getItems().remove(modeListener);
    }

    /**
     * Opens the row menu at the pressed point of the row (x, y inside it), or at the row when no
     * point is known.
     */
    public void showTabMenu(int x, int y) {
        // The menu is built and its items wired once per holder, then reused for whatever tab is
        // bound.
        if (tabMenu == null) {
            View content = LayoutInflater.from(itemView.getContext()).inflate(R.layout.tab_menu, null);
            tabMenu = new OverflowPopupWindow(content, itemView, activity);
            for (int id : new int[]{R.id.menu_copy_link_tab, R.id.menu_pin_tab, R.id.menu_unpin_tab, R.id.menu_close_others_tab, R.id.menu_close_tab}) {
                content.findViewById(id).setOnClickListener(clickListener);
            }
        }
        View content = tabMenu.getContentView();
        // Item visibility is recomputed on every open for the bound tab. When showPinned is false,
        // pin and close others hide; a pinned tab shows unpin instead of pin.
        content.findViewById(R.id.menu_pin_tab).setVisibility(showPinned && !tab.isPinned ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.menu_unpin_tab).setVisibility(tab.isPinned ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.menu_close_others_tab).setVisibility(showPinned ? View.VISIBLE : View.GONE);
        // Negative coordinates mean no press point. Otherwise the row-relative point is moved into
        // window coordinates: a row at (0, 300) pressed at (40, 20) opens the menu at (40, 320).
        if (x < 0 || y < 0) {
            tabMenu.showAtAnchor();
        } else {
            itemView.getLocationInWindow(location);
            tabMenu.showAt(location[0] + x, location[1] + y);
        }
    }

    /**
     * While one of the row's menus is open, a mouse user keeps seeing the close button they were
     * pointing at; afterwards it shows as the pointer mode says.
     */
    public void updateCloseButton(boolean menuShown) {
        // In the mode the code calls mouse, the button shows only while a menu is open and the tab
        // may be closed. In every other mode it follows isCloseAllowed alone, so a pinned tab
        // never shows it.
        boolean mouse = ObservableIntState.getInstance().getValue() == 2;
        boolean visible = mouse ? menuShown && isCloseAllowed() : isCloseAllowed();
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Pinned tabs have no close button: their pin mark's menu closes them. */
    public boolean isCloseAllowed() {
        return tab != null && !tab.isPinned;
    }

    public View getCloseButton() {
        return closeButton;
    }

    public View getPinnedIndicator() {
        return pinnedIndicator;
    }

    public Tab getTab() {
        return tab;
    }

    public boolean getSelected() {
        return selected;
    }

    public TabMenuClickListener getClickListener() {
        return clickListener;
    }

    public OverflowPopupWindow getOverflowMenu() {
        return overflowMenu;
    }

    public void setOverflowMenu(OverflowPopupWindow menu) {
        overflowMenu = menu;
    }

    public OverflowPopupWindow getTabMenu() {
        return tabMenu;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Rows are never dragged here; the hover handlers ask. */
    public boolean getDragEnabled() {
        return false;
    }

    public int[] getLocation() {
        return location;
    }

    public HoverTarget getDragHelper() {
        return dragHelper;
    }
}
