/*
 * Builds two KeyboardShortcutInfo entries from a given label: one for a new incognito tab and one
 * for reload.
 */
package com.talvelor.browserq.tabs.view.keyboardshortcuts;

import android.view.KeyEvent;
import android.view.KeyboardShortcutInfo;

/**
 * Builder for shortcuts related to the BrowserQ UI.
 */
public final class BrowserShortcuts {

	public static KeyboardShortcutInfo newIncognitoShortcut(String label) {
		// Ctrl+Shift+N.
		return new KeyboardShortcutInfo(
				label,
				KeyEvent.KEYCODE_N,
				KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON);
	}

	public static KeyboardShortcutInfo reloadShortcut(String label) {
		// Ctrl+R, which ShortcutGroups lists as a second reload entry next to F5.
		return new KeyboardShortcutInfo(
				label,
				KeyEvent.KEYCODE_R,
				KeyEvent.META_CTRL_ON);
	}
}
