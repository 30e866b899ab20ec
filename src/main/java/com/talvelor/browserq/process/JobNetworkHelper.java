/*
 * Static wrapper that makes a job wait for a network matching the given NetworkRequest.
 */
package com.talvelor.browserq.process;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public final class JobNetworkHelper {

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }
}
