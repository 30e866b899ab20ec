/*
 * Calls setExcludedFromSurfaces with a zero argument on a shortcut builder.
 */
package compat;

import android.content.pm.ShortcutInfo;

public final class ShortcutSurfaces {
    public static void excludeFromSurfaces(ShortcutInfo.Builder builder) {
        builder.setExcludedFromSurfaces(0);
    }
}
