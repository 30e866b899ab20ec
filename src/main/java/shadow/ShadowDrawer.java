/*
 * Holds the colors, paints and path for drawing a shadow. Three shades of black fade in alpha from
 * 68 through 20 down to 0. The shadow paint is solid in the start shade and the edge paint is
 * transparent, while the corner paints fill with dithering.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import colorcompat.ColorUtils;

public final class ShadowDrawer {

    public final int startShadowColor;
    public final int midShadowColor;
    public final int endShadowColor;
    public final Paint cornerPaint;
    public final Paint edgeCornerPaint;
    public final Paint shadowPaint;
    public final Paint edgePaint;
    public final Path shadowPath = new Path();

    private static final int CORNER_FILL_COLOR = Color.TRANSPARENT;
    /**
     * These static arrays are shared by all instances. Their lengths match their stop arrays,
     * three colors for three edge stops and four colors for four corner stops.
     */
    public static final int[] edgeColors = new int[3];
    public static final float[] edgeStops = new float[]{0.0f, 0.5f, 1.0f};
    public static final int[] cornerColors = new int[4];
    /**
     * The first two stops are both 0, so the first two corner colors both sit at the start of the
     * gradient.
     */
    public static final float[] cornerStops = new float[]{0.0f, 0.0f, 0.5f, 1.0f};

    public ShadowDrawer() {
        // init colors
        startShadowColor = ColorUtils.withAlpha(Color.BLACK, 68);/* 26% */
        midShadowColor = ColorUtils.withAlpha(Color.BLACK, 20);/* 8% */
        endShadowColor = ColorUtils.withAlpha(Color.BLACK, 0);/* 0% */

        // init paints
        shadowPaint = new Paint();
        shadowPaint.setColor(startShadowColor);
        edgePaint = new Paint();
        edgePaint.setColor(CORNER_FILL_COLOR);
        cornerPaint = new Paint(Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // A copy of cornerPaint, so it starts with dithering and the fill style but can be changed
        // without touching cornerPaint.
        edgeCornerPaint = new Paint(cornerPaint);
    }
}
