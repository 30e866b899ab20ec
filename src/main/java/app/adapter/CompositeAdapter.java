/*
 * Concatenates several RecyclerView adapters into one list. Positions run through the first
 * adapter's rows, then the next adapter's rows. A row's view type is the index of the adapter that
 * owns it, and onCreateViewHolder uses that index to ask the right adapter. Every change inside a
 * child adapter is relayed as a full data-set change, so combined positions are recomputed rather
 * than offset.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of several adapters one after another, in the order they were added.
 */
public final class CompositeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public final List<RecyclerView.Adapter<VH>> adapters;
    /**
     * Each child change is forwarded as notifyDataSetChanged. Mapping a child's own positions
     * would need the row counts of all earlier adapters.
     */
    private final RecyclerView.AdapterDataObserver relay = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyDataSetChanged();
        }
    };

    public CompositeAdapter(int expectedAdapters) {
        adapters = new ArrayList<>(expectedAdapters);
    }

    @SuppressWarnings("unchecked")
    public void addAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // The count is read before the add, so the inserted range starts after every existing row
        // and covers only the new adapter's rows.
        int start = getItemCount();
        adapters.add((RecyclerView.Adapter<VH>) adapter);
        adapter.registerAdapterDataObserver(relay);
        notifyItemRangeInserted(start, adapter.getItemCount());
    }

    /** How many of the adapters have rows. */
    public int c() {
        int nonEmpty = 0;
        for (RecyclerView.Adapter<VH> adapter : adapters) {
            if (adapter.getItemCount() > 0) {
                nonEmpty++;
            }
        }
        return nonEmpty;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter<VH> adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the adapters, subtracting each one's count. With counts 2 and 3, position 4 fails
        // at adapter 0, becomes 4-2=2, and fits adapter 1, so the type is 1.
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                return i;
            }
            position -= count;
        }
        // Reached only when the position is at or past the total row count.
        throw new IndexOutOfBoundsException();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the owning adapter's index from getItemViewType, so that adapter
        // creates the holder.
        return adapters.get(viewType).onCreateViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Uses the same offset walk as getItemViewType and binds with the position local to the
        // owning adapter. A position past the end binds nothing.
        for (RecyclerView.Adapter<VH> adapter : adapters) {
            int count = adapter.getItemCount();
            if (position < count) {
                adapter.onBindViewHolder(holder, position);
                return;
            }
            position -= count;
        }
    }
}
