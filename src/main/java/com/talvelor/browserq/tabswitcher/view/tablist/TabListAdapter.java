/*
 * Holds its own list of the session's tabs and the selected tab id, and binds each position
 * through TabViewHolder.bind with its selection, the showPinned flag and compact. New lists arrive
 * whole through submitTabs, while selection and showPinned changes redraw only what they affect.
 * Attach and detach events are forwarded so rows follow the pointer mode only while on screen, and
 * an ItemTouchHelper turns a sideways swipe into TabListener.onTabClosed.
 */
package com.talvelor.browserq.tabswitcher.view.tablist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.R;

import java.util.ArrayList;
import java.util.List;

import app.tab.Tab;

/**
 * A session's tabs, the selected one marked, for the tabs panel (compact: titles only) and the
 * tab switcher screen. Each row's actions go to the TabListener; a row swiped aside is closed.
 */
public final class TabListAdapter extends RecyclerView.Adapter<TabViewHolder> {
    /** A row's actions, called by TabMenuClickListener, TabCloseAction and the swipe. */
    public interface TabListener {
        /** Pins the tab (true) or unpins it. */
        void onTabPinChanged(Tab tab, boolean pinned);

        /** Selects the tab (a click on the row). */
        void onTabSelected(Tab tab);

        /** Copies the tab's URL. */
        void onCopyTabLink(Tab tab);

        /** Closes the tab; selected tells whether it is the selected one. */
        void onTabClosed(Tab tab, boolean selected);

        /** Closes every unpinned tab but this one. */
        void onCloseOtherTabs(Tab tab);
    }

    /**
     * Passed to every bind; a compact row hides its URL line.
     */
    public final boolean compact;
    public final TabListener listener;
    public final Activity activity;
    public final List<Tab> tabs = new ArrayList<>();
    /**
     * -1 means no tab is selected.
     */
    public long selectedTabId = -1L;
    /** With two tabs or more a row's menu offers pin and close others. */
    public boolean showPinned;

    public TabListAdapter(boolean compact, TabListener listener, Activity activity, Context context) {
        this.compact = compact;
        this.listener = listener;
        this.activity = activity;
    }

    /** Shows these tabs in their order. */
    public void submitTabs(List<Tab> newTabs) {
        // The list is copied into tabs and every row rebinds; selection is kept by id, so it
        // survives a reordered list.
        tabs.clear();
        tabs.addAll(newTabs);
        notifyDataSetChanged();
    }

    /** Marks tabId as the selected row; both rows redraw. */
    public void setSelectedTabId(long tabId) {
        // Only two rows rebind, found by position in the current list: with tab 4 selected at row
        // 0, selecting tab 9 at row 2 redraws rows 0 and 2.
        long previousId = selectedTabId;
        if (previousId != tabId) {
            selectedTabId = tabId;
            notifyItemRangeChanged(indexOfTabIdInCurrentList(previousId), 1, null);
            notifyItemRangeChanged(indexOfTabIdInCurrentList(tabId), 1, null);
        }
    }

    /** The row of tabId, or -1. */
    public int indexOfTabIdInCurrentList(long tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).id == tabId) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfTabId(long tabId) {
        return indexOfTabIdInCurrentList(tabId);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Pin and close others mean something with two tabs or more; the rows refresh only when that changes. */
    public void setShowPinned(boolean showPinned) {
        // Flipping the flag rebinds every row, since each row's menu reads it.
        if (this.showPinned != showPinned) {
            this.showPinned = showPinned;
            refresh();
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new TabViewHolder(view, listener, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        Tab tab = tabs.get(position);
        // Selection is decided per row by comparing ids, so selectedTabId needs no position.
        holder.bind(tab, tab.id == selectedTabId, showPinned, compact);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TabViewHolder holder) {
        // The holder listens to the pointer mode only while attached; detach undoes it.
        holder.attach();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TabViewHolder holder) {
        holder.detach();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Swiping a row aside closes its tab; pinned tabs stay put.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                // Zero swipe directions keep pinned rows, and rows not yet bound, from being
                // swiped.
                return ((TabViewHolder) holder).isCloseAllowed() ? super.getSwipeDirs(rv, holder) : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Rows are never reordered.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                TabViewHolder row = (TabViewHolder) holder;
                // The adapter does not drop the row itself; it goes away only when submitTabs
                // delivers a list without the tab.
                listener.onTabClosed(row.getTab(), row.getSelected());
            }
        }).attachToRecyclerView(recyclerView);
    }
}
