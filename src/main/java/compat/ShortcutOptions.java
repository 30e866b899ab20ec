/*
 * Sets a shortcut builder's rank to zero, or clears its disabled message by passing null.
 */
package compat;

import android.content.pm.ShortcutInfo;

public final class ShortcutOptions {
    public static void setRankZero(ShortcutInfo.Builder builder) {
        builder.setRank(0);
    }

    public static void clearDisabledMessage(ShortcutInfo.Builder builder) {
        builder.setDisabledMessage(null);
    }
}
