/*
 * Returns a new builder on each call, with no params set yet.
 */
package callbacks;

import android.app.PictureInPictureParams;

/** A new picture-in-picture params builder (API 26+). */
public final class PipBuilderFactory {
    public static PictureInPictureParams.Builder create() {
        return new PictureInPictureParams.Builder();
    }
}
