/*
 * Static wrappers that turn picture-in-picture auto-enter off on a params builder and attach an
 * extras Bundle to a ContentInfo builder.
 */
package com.talvelor.browserq.pictureinpicture;

import android.app.PictureInPictureParams;
import android.os.Bundle;
import android.view.ContentInfo;

public final class PipParamsHelper {

    public static PictureInPictureParams.Builder disableAutoEnter(PictureInPictureParams.Builder builder) {
        // Returns the same builder so callers can chain build() on it.
        return builder.setAutoEnterEnabled(false);
    }

    public static void applyExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
