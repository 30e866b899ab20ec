/*
 * Builds a WorkerParameters by hand, creates the worker reflectively and calls doWork on the
 * calling thread, so tests get the Result without WorkManager scheduling anything. The only
 * executor passed, Runnable::run, runs any task at once on the caller.
 */
package com.talvelor.browserq.work;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/** Runs one worker's doWork on the calling thread, as WorkManager would on its own. */
public final class WorkerRunner {
    public static ListenableWorker.Result run(Class<? extends Worker> type) throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run,
                null, null, null, null);
        // The worker class needs a public constructor taking exactly Context and WorkerParameters;
        // otherwise getConstructor throws NoSuchMethodException.
        return type.getConstructor(Context.class, WorkerParameters.class)
                .newInstance(RuntimeEnvironment.getApplication(), params).doWork();
    }
}
