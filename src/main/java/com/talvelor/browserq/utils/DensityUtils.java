/*
 * Converts dp to pixels with the display density, rounding to nearest: 10dp at density 2.625 is
 * 26.25, so 26.
 */
package com.talvelor.browserq.utils;

import android.content.Context;

/** Density-independent pixels to pixels. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
