/*
 * Passes a line-break strategy value to a StaticLayout.Builder unchanged.
 */
package compat;

import android.text.StaticLayout;

public final class StaticLayoutCompat {
    public static void setBreakStrategy(StaticLayout.Builder builder, int breakStrategy) {
        builder.setBreakStrategy(breakStrategy);
    }
}
