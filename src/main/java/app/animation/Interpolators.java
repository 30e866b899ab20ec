/*
 * Shared interpolator instances and linear interpolation helpers for float and int values.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public final class Interpolators {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final b1.b_2 fastOutSlowInInterpolator = new b1.b_2();
    public static final b1.a_2 fastOutLinearInInterpolator = new b1.a_2();
    public static final b1.c_2 pathInterpolator = new b1.c_2(b1.c_2.c);
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Example: lerp(10, 20, 0.25) gives 10 * 0.25 + 10 = 12.5. Fractions outside 0..1 extrapolate.
     */
    public static float lerp(float start, float end, float fraction) {
        return (end - start) * fraction + start;
    }

    /**
     * Maps fraction from the window startFraction..endFraction onto start..end and pins it to the
     * ends outside that window. Example: (0, 100, 0.2, 0.6, 0.4) gives (0.4 - 0.2) / 0.4 = 0.5, so
     * 50.
     */
    public static float lerpClamped(float start, float end, float startFraction, float endFraction, float fraction) {
        if (fraction <= startFraction) {
            return start;
        }
        if (fraction >= endFraction) {
            return end;
        }
        return lerp(start, end, (fraction - startFraction) / (endFraction - startFraction));
    }

    public static int lerpInt(int start, int end, float fraction) {
        // Rounds with Math.round, so lerpInt(0, 10, 0.25) gives round(2.5) = 3.
        return Math.round(fraction * (end - start)) + start;
    }
}
