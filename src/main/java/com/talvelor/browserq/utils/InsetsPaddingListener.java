/*
 * Each time ViewHost reports insets, sets all four paddings of the view to the system-bar and
 * cutout insets. Any padding the layout gave it is overwritten.
 */
package com.talvelor.browserq.utils;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.ui.holder.ViewHost;

/**
 * Pads a view by the system bars and display cutout, since the window draws behind them.
 */
public final class InsetsPaddingListener implements ViewHost.Listener {
    public final View view;

    public InsetsPaddingListener(View view) {
        this.view = view;
    }

    @Override
    public void onResult(WindowInsetsCompat insets) {
        // Asking for both types gives one inset per side covering either kind, so a side cutout
        // widens that side's padding.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
    }
}
