/*
 * Sets a view's tooltip through TooltipCompat, which also covers API levels before platform
 * tooltips; null text removes it.
 */
package com.talvelor.browserq.utils;

import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

public final class TooltipUtils {
    /** Shows text as the view's tooltip on long-press or hover. */
    public static void setTooltipText(View view, CharSequence text) {
        TooltipCompat.setTooltipText(view, text);
    }
}
