package com.talvelor.browserq.tabswitcher.view.tablist;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.R;
import com.talvelor.browserq.menu.OverflowPopupWindow;

import app.tab.Tab;

/** A tab's row: its title (or URL), marked when selected. */
public final class TabViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public OverflowPopupWindow tabMenu;
    public OverflowPopupWindow overflowMenu;
    private Tab tab;

    public TabViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
    }

    public Tab getTab() {
        return tab;
    }

    public void bind(Tab tab, boolean selected) {
        this.tab = tab;
        title.setText(TextUtils.isEmpty(tab.title) ? tab.url : tab.title);
        itemView.setSelected(selected);
    }
}
