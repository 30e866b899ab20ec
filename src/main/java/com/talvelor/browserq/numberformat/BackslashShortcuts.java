/*
 * Builds a keyboard shortcut entry for Ctrl plus backslash with the given label, in a class that
 * requires API 24; noop does nothing.
 */
package com.talvelor.browserq.numberformat;

import android.view.KeyEvent;
import android.view.KeyboardShortcutInfo;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 24)
public final class BackslashShortcuts {

    public static KeyboardShortcutInfo createBackslashShortcut(final String name) {
        return new KeyboardShortcutInfo(name, KeyEvent.KEYCODE_BACKSLASH, KeyEvent.META_CTRL_ON);
    }

    public static void noop() {
    }

}
