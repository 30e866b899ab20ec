/*
 * Sets equal left and right padding on target from a dimension resource at each config change,
 * keeping its top and bottom padding.
 */
package com.talvelor.browserq.utils;

import android.app.Activity;
import android.view.View;

/**
 * Pads a view at its sides by a dimension (none by default), so content lines up on wide screens.
 */
public final class PaddingListener implements ConfigChangeNotifier.Listener {
    public final Activity activity;
    public final View target;
    public final int paddingRes;

    public PaddingListener(Activity activity, View target) {
        this(activity, target, 0);
    }

    public PaddingListener(Activity activity, View target, int paddingRes) {
        this.activity = activity;
        this.target = target;
        this.paddingRes = paddingRes;
    }

    @Override
    public void onConfigChanged(View view) {
        // A resource id of 0 means no side padding. The dimension is read again each time, so a
        // value that differs by configuration takes effect.
        int padding = paddingRes == 0 ? 0 : activity.getResources().getDimensionPixelSize(paddingRes);
        target.setPadding(padding, target.getPaddingTop(), padding, target.getPaddingBottom());
    }
}
