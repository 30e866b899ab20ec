/*
 * Static one-line wrappers over platform builder calls: turning picture-in-picture auto-enter on,
 * copying a Font into a new Font.Builder, and marking a job expedited.
 */
package com.talvelor.browserq.pictureinpicture;

import android.app.PictureInPictureParams;
import android.app.job.JobInfo;
import android.graphics.fonts.Font;

public final class PipCompatHelper {

    public static PictureInPictureParams.Builder enableAutoEnter(PictureInPictureParams.Builder builder) {
        // Returns the same builder so callers can chain build() on it.
        return builder.setAutoEnterEnabled(true);
    }

    public static Font.Builder createFontBuilder(Font src) {
        return new Font.Builder(src);
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }
}
