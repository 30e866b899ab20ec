/*
 * Builds ripple feedback drawables colored by the theme's colorControlHighlight, and normalises
 * color lists so a missing one becomes transparent. createRipple returns a RippleDrawable with no
 * content layer, bounded by an inset mask.
 */
package ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.TypedValue;

import com.talvelor.browserq.R;

import content.ColorResources;
import theming.ThemeAttributes;

public final class RippleUtils {
    public static final int[] ENABLED_PRESSED_STATES = {android.R.attr.state_enabled, android.R.attr.state_pressed};

    public static ColorStateList sanitize(ColorStateList color) {
        // A null list becomes a transparent one, so callers can pass the result on without a null
        // check.
        if (color == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27 && Color.alpha(color.getDefaultColor()) == 0 && Color.alpha(color.getColorForState(ENABLED_PRESSED_STATES, Color.TRANSPARENT)) != 0) {
            // Transparent default with a visible pressed color; the list is returned unchanged.
        }
        return color;
    }

    public static final class RippleHelper {
        public static Drawable createRipple(Context context, int size) {
            return RippleHelper.buildRipple(context, size);
        }

        private static Drawable buildRipple(Context context, int size) {
            GradientDrawable mask = new GradientDrawable();
            mask.setColor(-1);
            mask.setShape(1);
            // The inset drawable is passed as the ripple's mask, so the ripple is clipped to the
            // mask's shape shrunk by size pixels on every side.
            InsetDrawable content = new InsetDrawable(mask, size, size, size, size);
            ColorStateList baseColor = ColorStateList.valueOf(Color.TRANSPARENT);
            TypedValue rippleColorAttr = ThemeAttributes.resolve(context, R.attr.colorControlHighlight);
            ColorStateList pressedColor = null;
            if (rippleColorAttr != null) {
                // A color attribute may hold a resource reference, which is resolved as a full
                // state list, or a literal color in data, which is wrapped as a single-color list.
                if (rippleColorAttr.resourceId != 0) {
                    pressedColor = ColorResources.getColorStateList(context, rippleColorAttr.resourceId);
                } else {
                    pressedColor = ColorStateList.valueOf(rippleColorAttr.data);
                }
            }
            ColorStateList rippleColor = pressedColor;
            // When the theme lacks the attribute, the ripple falls back to transparent and shows
            // nothing.
            if (rippleColor == null) {
                rippleColor = baseColor;
            }
            return new RippleDrawable(rippleColor, null, content);
        }
    }
}
