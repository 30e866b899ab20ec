/*
 * A static wrapper that resolves a colour resource through ContextCompat.getColor, using the
 * context's theme.
 */
package app.attr;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colour resources in the context's theme. */
public final class ColorResources {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
