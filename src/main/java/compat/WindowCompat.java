/*
 * Groups unrelated one-line platform calls: starting a WindowInsets.Builder from existing insets,
 * clearing a shortcut's long-lived flag, and turning off navigation-bar contrast enforcement.
 */
package compat;

import android.content.pm.ShortcutInfo;
import android.view.Window;
import android.view.WindowInsets;

public final class WindowCompat {

    public static WindowInsets.Builder createInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void noOp() {}

    public static void disableLongLived(ShortcutInfo.Builder builder) {
        builder.setLongLived(false);
    }

    public static void disableNavBarContrastEnforcement(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
