/*
 * Wraps Snackbar.make and takes the anchor as a plain Object. The snackbar is returned without
 * being shown, so the caller can add actions and then call show.
 */
package messages;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class MessageBar {
    /**
     * A snackbar with the text resource for the given duration, shown above anchor when it is a
     * View.
     */
    public static Snackbar make(View view, int textRes, int duration, Object anchor) {
        Snackbar snackbar = Snackbar.make(view, textRes, duration);
        // A null or non-View anchor leaves the snackbar at its default position.
        if (anchor instanceof View) {
            snackbar.setAnchorView((View) anchor);
        }
        return snackbar;
    }
}
