/*
 * Creates a blend-mode color filter; the mode arrives as Object and is cast, so it must be a
 * BlendMode.
 */
package colorcompat;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;

public final class BlendColorFilters {

    public static ColorFilter createBlendColorFilter(int color, Object blendMode) {
        return new BlendModeColorFilter(color, (BlendMode) blendMode);
    }
}
