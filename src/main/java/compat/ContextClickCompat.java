/*
 * Removes a view's context-click listener. Both calls need API 23, so callers must check the level
 * first.
 */
package compat;

import android.view.View;

/**
 * Context-click helpers (API 23+).
 */
public final class ContextClickCompat {

    /**
     * Removes the view's context-click listener and the context-clickable state that setting one
     * turned on.
     */
    public static void clearContextClickListener(View view) {
        view.setOnContextClickListener(null);
        view.setContextClickable(false);
    }
}
