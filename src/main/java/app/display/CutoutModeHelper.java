/*
 * Writes the given display-cutout mode straight into a window's layout parameters.
 */
package app.display;

import android.view.WindowManager;

public final class CutoutModeHelper {
    public static void setCutoutMode(WindowManager.LayoutParams layout, int mode) {
        layout.layoutInDisplayCutoutMode = mode;
    }
}
