/*
 * Enters picture-in-picture at once. The platform call returns whether the mode was entered, and
 * that result is dropped here.
 */
package callbacks;

import android.app.Activity;
import android.app.PictureInPictureParams;

/** Enters picture-in-picture with params (API 26+). */
public final class PipActivityCompat {
    public static void setParams(Activity activity, PictureInPictureParams params) {
        activity.enterPictureInPictureMode(params);
    }
}
