/*
 * Builds keyboard shortcut entries for Ctrl+0 and Ctrl+comma with a label from the caller, in a
 * class that requires API 24, the level at which KeyboardShortcutInfo exists.
 */
package com.talvelor.browserq.numberformat;

import android.view.KeyEvent;
import android.view.KeyboardShortcutInfo;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 24)
public final class CtrlShortcuts {

    public static KeyboardShortcutInfo createZeroShortcut(final String name) {
        return new KeyboardShortcutInfo(name, KeyEvent.KEYCODE_0, KeyEvent.META_CTRL_ON);
    }

    public static KeyboardShortcutInfo createCommaShortcut(final String name) {
        return new KeyboardShortcutInfo(name, KeyEvent.KEYCODE_COMMA, KeyEvent.META_CTRL_ON);
    }

}
