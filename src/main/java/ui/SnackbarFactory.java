/*
 * Builds a Snackbar on the given view with the text resource, its length set by style alone. It
 * anchors the snackbar to anchor when one is given and returns it without showing it.
 */
package ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Makes the browser's snackbars; style 1 is an error (long), others are short.
 */
public final class SnackbarFactory {
    public static Snackbar make(View view, int textRes, int duration, View anchor, int style) {
        Snackbar snackbar = Snackbar.make(view, textRes, style == 1 ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        if (anchor != null) {
            snackbar.setAnchorView(anchor);
        }
        return snackbar;
    }
}
