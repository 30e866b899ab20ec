package com.talvelor.browserq.tabswitcher.view.tablist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvelor.browserq.R;

import java.util.ArrayList;
import java.util.List;

import app.tab.Tab;

/**
 * The list of a session's tabs with the selected one marked; a row click goes to the listener
 * (the rows' full look and actions are the tab list's own issue).
 */
public final class TabListAdapter extends RecyclerView.Adapter<TabViewHolder> {
    /** A row's actions, named as the tabs panel maps them. */
    public interface TabListener {
        void onTabActivated(Tab tab, boolean pinned);

        void onTabClosed(Tab tab);

        void onTabPinToggled(Tab tab);

        void onTabMenuRequested(Tab tab, boolean byUser);

        void onTabContextMenu(Tab tab);
    }

    public final boolean compact;
    public final TabListener listener;
    public final Activity activity;
    public final List<Tab> tabs = new ArrayList<>();
    public long selectedTabId = -1L;
    public boolean showPinned;
    public int tabCount;

    public TabListAdapter(boolean compact, TabListener listener, Activity activity, Activity host) {
        this.compact = compact;
        this.listener = listener;
        this.activity = activity;
    }

    public void submitTabs(List<Tab> newTabs) {
        tabs.clear();
        tabs.addAll(newTabs);
        notifyDataSetChanged();
    }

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

    public void setTabCount(int count) {
        tabCount = count;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        Tab tab = tabs.get(position);
        holder.bind(tab, tab.id == selectedTabId);
        holder.itemView.setOnClickListener(v -> listener.onTabClosed(tab));
    }
}
