package com.talvelor.browserq.utils;

import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

public final class TooltipUtils {

    private TooltipUtils() {
    }

    /** Shows text as the view's tooltip on long-press or hover. */
    public static void setTooltip(View view, CharSequence text) {
        TooltipCompat.setTooltipText(view, text);
    }
}
