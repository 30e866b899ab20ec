/*
 * Asks the ShortcutManager to pin a shortcut with no result IntentSender and returns the manager's
 * boolean answer.
 */
package compat;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutPinning {
    public static boolean requestPinShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        return shortcutManager.requestPinShortcut(shortcutInfo, null);
    }
}
