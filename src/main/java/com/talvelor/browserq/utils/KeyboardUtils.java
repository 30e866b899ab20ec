/*
 * Shows the soft keyboard by asking the window's insets controller to show the input-method inset
 * type.
 */
package com.talvelor.browserq.utils;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public final class KeyboardUtils {
    public static void showKeyboard(View view, Window window) {
        WindowCompat.getInsetsController(window, view).show(WindowInsetsCompat.Type.ime());
    }
}
