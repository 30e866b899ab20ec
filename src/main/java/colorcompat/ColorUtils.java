/*
 * Color math helpers: converting CIE XYZ to an sRGB color int, alpha-compositing one ARGB color
 * over another, and replacing a color's alpha byte.
 */
package colorcompat;

import android.graphics.Color;

public final class ColorUtils {

    public static final ThreadLocal<double[]> xyzCache = new ThreadLocal<>();

    public static int xyzToColor(double x, double y, double z) {
        // XYZ is on a 0 to 100 scale, so dividing by 100 gives linear RGB near 0 to 1. For
        // example, white (95.047, 100, 108.883) yields r of about 1.0.
        double r = (x * 3.2406 + y * -1.5372 + z * -0.4986) / 100.0;
        double g = (x * -0.9689 + y * 1.8758 + z * 0.0415) / 100.0;
        double b = (x * 0.0557 + y * -0.204 + z * 1.057) / 100.0;
        // Applies the sRGB transfer curve: values above 0.0031308 get 1.055 times v to the power
        // 1/2.4, minus 0.055, and smaller ones take a linear slope of 12.92. The result is scaled
        // to 0 to 255, so a linear 1.0 gives 255.
        r = (r > 0.0031308 ? ((Math.pow(r, 0.4166666666666667) * 1.055) - 0.055) : (r * 12.92)) * 255.0d;
        g = (g > 0.0031308 ? ((Math.pow(g, 0.4166666666666667) * 1.055) - 0.055) : (g * 12.92)) * 255.0d;
        b = (b > 0.0031308 ? ((Math.pow(b, 0.4166666666666667) * 1.055) - 0.055) : (12.92 * b)) * 255.0d;
        // Rounding and then clamping keeps negative or out-of-gamut channels within 0 to 255
        // rather than wrapping.
        int r2 = (int) Math.round(r);
        if (r2 < 0) {
            r2 = 0;
        } else if (r2 > 255) {
            r2 = 255;
        }
        int g2 = (int) Math.round(g);
        if (g2 < 0) {
            g2 = 0;
        } else if (g2 > 255) {
            g2 = 255;
        }
        int b2 = (int) Math.round(b);
        if (b2 < 0) {
            b2 = 0;
        } else if (b2 > 255) {
            b2 = 255;
        }
        return Color.rgb(r2, g2, b2);
    }

    public static int compositeColors(int fg, int bg) {
        int bgAlpha = Color.alpha(bg);
        int fgAlpha = Color.alpha(fg);
        // Result alpha is 255 minus (255 minus fa) times (255 minus ba) over 255. For example, fa
        // 128 over ba 255 gives 255, and two zero alphas give 0.
        int alpha = 255 - (((255 - fgAlpha) * (255 - bgAlpha)) / 255);
        return Color.argb(
                alpha,
                compositeComponent(Color.red(fg), fgAlpha, Color.red(bg), bgAlpha, alpha),
                compositeComponent(Color.green(fg), fgAlpha, Color.green(bg), bgAlpha, alpha),
                compositeComponent(Color.blue(fg), fgAlpha, Color.blue(bg), bgAlpha, alpha));
    }

    public static int compositeComponent(int color1, int alpha1, int color2, int alpha2, int alpha) {
        // A fully transparent result returns 0, which also avoids dividing by zero.
        if (alpha == 0) {
            return 0;
        }
        // Weights the foreground by its alpha and the background by its alpha times what the
        // foreground leaves, then divides by the result alpha. For example, opaque red over any
        // color gives a red of 255.
        return (((color1 * 255) * alpha1) + ((color2 * alpha2) * (255 - alpha1))) / (alpha * 255);
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the low 24 RGB bits and puts alpha in the top byte, so 0xFF336699 with alpha 128
        // becomes 0x80336699.
        return (color & 16777215) | (alpha << 24);
    }
}
