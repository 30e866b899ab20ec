/*
 * Both methods ask the window's insets controller to show or hide the input-method inset. Nothing
 * is stored, so each call stands alone.
 */
package com.talvelor.browserq.utils;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Shows or hides the soft keyboard for a view of the given window.
 */
public final class WebHandler {

    private WebHandler() {
    }

    public static void showKeyboard(View view, Window window) {
        WindowCompat.getInsetsController(window, view).show(WindowInsetsCompat.Type.ime());
    }

    public static void hideKeyboard(View view, Window window) {
        WindowCompat.getInsetsController(window, view).hide(WindowInsetsCompat.Type.ime());
    }
}
