/*
 * Each time ConfigChangeNotifier reports a width change, sets equal left and right margins on
 * target from its parent's width.
 */
package com.talvelor.browserq.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Centres a view with side margins once the screen is wider than it needs (600dp of content).
 */
public final class MarginListener implements ConfigChangeNotifier.Listener {
    public final Activity activity;
    public final ViewGroup target;

    public MarginListener(Activity activity, ViewGroup target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onConfigChanged(View view) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Content is capped at 600dp. A parent 1440px wide at density 2 gives a cap of 1200px and
        // margins of 120px. A parent 1000px wide gets none.
        int maxWidth = (int) (600 * density);
        int width = ((View) target.getParent()).getWidth();
        int margin = width > maxWidth ? (width - maxWidth) / 2 : 0;
        // The target's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        // setLayoutParams asks for a new layout, so it runs only when a margin really changes.
        if (params.leftMargin != margin || params.rightMargin != margin) {
            params.leftMargin = margin;
            params.rightMargin = margin;
            target.setLayoutParams(params);
        }
    }
}
