/*
 * Static helpers: F5 and Ctrl+Shift+T shortcut entries, an empty method, a forwarder that calls a
 * BiConsumer with 1 and a value, and a lookup of the system hand pointer icon.
 */
package com.talvelor.browserq.tabs.view.keyboardshortcuts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.KeyboardShortcutInfo;
import android.view.PointerIcon;

import java.util.function.BiConsumer;

public final class ShortcutInfoFactory {

	public static KeyboardShortcutInfo f5Shortcut(String label) {
		return new KeyboardShortcutInfo(
				label,
				KeyEvent.KEYCODE_F5,
				0);
	}

	public static KeyboardShortcutInfo reopenClosedTabShortcut(String label) {
		return new KeyboardShortcutInfo(
				label,
				KeyEvent.KEYCODE_T,
				KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON);
	}

	public static void doNothing() {}

	public static void dispatch(BiConsumer consumer, Object value) {
		// The literal 1 is autoboxed to Integer as the first argument; the value is passed through
		// as the second.
		consumer.accept(1, value);
	}

	public static PointerIcon handPointer(Context context) {
		// Returns the platform's hand cursor for the given context.
		return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
	}

}
