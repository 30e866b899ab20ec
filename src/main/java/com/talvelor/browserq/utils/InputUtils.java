/*
 * Hides the soft keyboard by asking the window's insets controller to hide the input-method inset
 * type.
 */
package com.talvelor.browserq.utils;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InputUtils {
    public static void hideKeyboard(View view, Window window) {
        WindowCompat.getInsetsController(window, view).hide(WindowInsetsCompat.Type.ime());
    }
}
