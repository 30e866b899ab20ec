/*
 * Wraps a view's context in a ThemeContextWrapper that carries the materialThemeOverlay style from
 * the view's attributes, then layers extra style attributes and the view's own theme attribute on
 * top. Without an overlay, or when the context already wraps the same overlay, the original
 * context is returned untouched and no extra styles are applied.
 */
package themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talvelor.browserq.R;

import animation.ThemeContextWrapper;

public final class ThemeOverlayUtils {

    /**
     * Index 0 is android:theme and index 1 is the app's theme attribute; the first takes
     * precedence when both are set.
     */
    public static final int[] themeAttrs =
            new int[] {
                    android.R.attr.theme, R.attr.theme
            };

    public static final int[] overlayAttrs =
            new int[] {
                    R.attr.materialThemeOverlay
            };

    public static Context wrap(Context originalContext, AttributeSet set, int defStyleAttr,
                               int defStyleRes) {
        // Empty array, so only the overlay and the theme attributes are applied.
        return wrapWithStyles(originalContext, set, defStyleAttr, defStyleRes, new int[0]);
    }

    public static Context wrapWithStyles(Context originalContext, AttributeSet set, int defStyleAttr,
                                         int defStyleRes, int[] additionalStyleAttrs) {
        TypedArray a =
                originalContext.obtainStyledAttributes(
                        set, ThemeOverlayUtils.overlayAttrs, defStyleAttr, defStyleRes);
        // 0 means no overlay was resolved from the attribute set, the default style attribute or
        // the default style resource.
        int themeResId = a.getResourceId(0 /* index */, 0 /* defValue */);
        a.recycle();

        // Skip wrapping if there are no overlays to apply.
        boolean hasOverlay = themeResId != 0;
        boolean shouldWrap = true;
        // Comparing resource ids avoids stacking the same overlay on a context that already
        // carries it.
        if (originalContext instanceof ThemeContextWrapper) {
            // If there is already an overlay on the context, don't bother wrapping again if the theme
            // overlay is the same.
            shouldWrap = ((ThemeContextWrapper) originalContext).themeResId != themeResId;
        }
        if (hasOverlay && shouldWrap) {
            ThemeContextWrapper themedContext = new ThemeContextWrapper(originalContext, themeResId);

            if (additionalStyleAttrs.length > 0) {

                int[] additionalStyleResources = new int[additionalStyleAttrs.length];
                if (additionalStyleAttrs.length > 0) {
                    TypedArray additionalStyleResourcesAttr =
                            originalContext.obtainStyledAttributes(
                                    set, additionalStyleAttrs, defStyleAttr, defStyleRes);
                    for (int i = 0; i < additionalStyleAttrs.length; i++) {
                        // A missing attribute yields 0 and is skipped below.
                        additionalStyleResources[i] =
                                additionalStyleResourcesAttr.getResourceId(i, 0 /* defValue */);
                    }
                    additionalStyleResourcesAttr.recycle();
                }
                for (int i = 0; i < additionalStyleResources.length; i++) {
                    int styleRes = additionalStyleResources[i];
                    if (styleRes != 0) {
                        // Applied with force true after the overlay, so their values replace the
                        // overlay's wherever both set the same attribute.
                        themedContext.getTheme().applyStyle(styleRes, true);
                    }
                }
            }

            // Read without a default style, so only the attribute set and the current theme supply
            // these values.
            TypedArray tintAttrs = originalContext.obtainStyledAttributes(set, ThemeOverlayUtils.themeAttrs);
            int compatTheme = tintAttrs.getResourceId(0 /* index */, 0 /* defValue */);
            int finalTheme = tintAttrs.getResourceId(1 /* index */, 0 /* defValue */);
            tintAttrs.recycle();
            if (compatTheme == 0) {
                compatTheme = finalTheme;
            }
            if (compatTheme != 0) {
                // Applied last, so the view's theme attribute overrides both the overlay and the
                // extra styles.
                themedContext.getTheme().applyStyle(compatTheme, true);
            }

            return themedContext;
        }
        return originalContext;
    }
}
