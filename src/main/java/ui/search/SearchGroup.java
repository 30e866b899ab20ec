/*
 * Adapter that owns a copy of the suggestions it shows. setItems replaces the whole list and
 * redraws every row. onBindViewHolder fills a reused row from the Suggestion at its position.
 */
package ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.suggest.Suggestion;
import com.talvelor.browserq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of suggestion rows of the search overlay: each row shows a Suggestion's text, its
 * subtitle, its icon and its secondary actions.
 */
public final class SearchGroup extends RecyclerView.Adapter<ActionRowViewHolder> {
    public final List<Suggestion> items = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void setItems(List<?> newItems) {
        items.clear();
        // The cast is unchecked, so a list holding anything but Suggestion fails only later, in
        // onBindViewHolder. Copying means later changes to the caller's list never reach the
        // adapter.
        items.addAll((List<Suggestion>) newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ActionRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion_row, parent, false);
        return new ActionRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActionRowViewHolder holder, int position) {
        Suggestion suggestion = items.get(position);
        // RowActionClickListener finds the row's Suggestion in the tag.
        holder.itemView.setTag(suggestion);
        // A resource id other than -1 wins over the plain string. LocalSuggestions rows pass -1
        // and so show their url.
        holder.primaryText.setText(suggestion.suggestionRes != -1 ? holder.itemView.getContext().getString(suggestion.suggestionRes) : suggestion.suggestion);
        String subtitle = suggestion.subtitleRes != -1 ? holder.itemView.getContext().getString(suggestion.subtitleRes) : suggestion.subtitle;
        holder.secondaryText.setText(subtitle);
        // A null or empty subtitle hides the second line entirely instead of leaving a blank one.
        holder.secondaryText.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        holder.leadingIcon.setImageResource(suggestion.icon);
        // The Suggestion's primaryItem goes to the second action icon and its secondaryItem to the
        // third.
        holder.bindAction(suggestion, suggestion.primaryItem, holder.secondaryActionIcon);
        holder.bindAction(suggestion, suggestion.secondaryItem, holder.tertiaryActionIcon);
    }
}
