/*
 * Static wrapper that sets whether a JobInfo.Builder's job needs device storage not to be low.
 */
package com.talvelor.browserq.pictureinpicture;

import android.app.job.JobInfo;

public final class JobStorageHelper {

    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }
}
