/*
 * Holds the views of one suggestion row and binds its two optional action icons. The constructor
 * attaches a single RowActionClickListener to the row and to both icons. bindAction stores the
 * suggestion in an icon's tag, and that listener later reads the tag to choose which callback
 * runs. The accent tint is resolved from the theme once per holder and then reused.
 */
package ui.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.suggest.Suggestion;
import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.ContextUtils;
import com.talvelor.browserq.utils.TooltipUtils;

public final class ActionRowViewHolder extends RecyclerView.ViewHolder {
    /**
     * Resolved on the first checked action bound to this holder and reused by every later bind;
     * null until then.
     */
    public ColorStateList tintList;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final ImageView secondaryActionIcon;
    public final ImageView tertiaryActionIcon;
    public final ImageView leadingIcon;

    public ActionRowViewHolder(View itemView) {
        super(itemView);
        // One listener serves all three clickable views and tells them apart by view id.
        RowActionClickListener clickListener = new RowActionClickListener();
        this.primaryText = (TextView) itemView.findViewById(android.R.id.text1);
        this.secondaryText = (TextView) itemView.findViewById(android.R.id.text2);
        this.secondaryActionIcon = (ImageView) itemView.findViewById(R.id.secondary_action);
        this.tertiaryActionIcon = (ImageView) itemView.findViewById(R.id.tertiary_action);
        itemView.setOnClickListener(clickListener);
        this.secondaryActionIcon.setOnClickListener(clickListener);
        this.tertiaryActionIcon.setOnClickListener(clickListener);
        this.leadingIcon = (ImageView) itemView.findViewById(android.R.id.icon1);
    }

    /**
     * Shows the icon only for a non-null, enabled action; a hidden icon keeps its previous tag and
     * image, because the early return skips them.
     */
    public final void bindAction(Suggestion entry, Suggestion.SuggestionItem action, ImageView icon) {
        if (action == null || !action.isEnabled()) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        // RowActionClickListener casts this tag back to Suggestion, so it has to be set before the
        // icon can be clicked.
        icon.setTag(entry);
        // The tint changes only when the checked state disagrees with the icon's current tint, so
        // a recycled icon switches between accent and no tint without redundant calls.
        if (action.isChecked() && icon.getImageTintList() == null) {
            if (this.tintList == null) {
                Context context = this.itemView.getContext();
                this.tintList = ColorStateList.valueOf(ContextUtils.resolveThemeValue(context, R.attr.colorAccent, new TypedValue()));
            }
            icon.setImageTintList(this.tintList);
        } else if (!action.isChecked() && icon.getImageTintList() != null) {
            icon.setImageTintList(null);
        }
        icon.setImageResource(action.getIcon());
        // The same resolved string serves as both the content description and the tooltip.
        String description = icon.getContext().getString(action.getContentDescription());
        icon.setContentDescription(description);
        TooltipUtils.setTooltipText(icon, description);
    }
}
