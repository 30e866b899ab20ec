/*
 * Pairs a button layout with its click listener. view starts null and is set only once the layout
 * is inflated, so callers have to check it before use.
 */
package app.settings;

import android.view.View;

/**
 * A button below a settings list: its layout, its view once inflated, and its click listener.
 */
public final class ClickableItem {
    public final int layoutId;
    public final View.OnClickListener onClickListener;
    public View view;

    public ClickableItem(int layoutId, View.OnClickListener onClickListener) {
        this.layoutId = layoutId;
        this.onClickListener = onClickListener;
    }
}
