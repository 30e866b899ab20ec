/*
 * Runs pooled tasks and reports each failure as a crash. afterExecute recovers an exception
 * whether it was thrown directly or captured in a Future, logs it and hands it to the process's
 * default uncaught-exception handler. close drains the queue first, so the pool fits
 * try-with-resources.
 */
package executor;

import logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CrashReportingExecutor extends ThreadPoolExecutor implements AutoCloseable {
    @Override
    public final void afterExecute(Runnable runnable, Throwable throwable) {
        // Tasks given to submit() are wrapped in a Future that holds their exception, so throwable
        // arrives null. get() does not block here because the task has already finished, and it
        // rethrows the stored failure.
        if (throwable == null && runnable instanceof Future) {
            Future future = (Future)runnable;
            try {
                future.get();
            }
            catch (InterruptedException interruptedException) {
                Thread.currentThread().interrupt();
            }
            catch (CancellationException cancellationException) {
                Logger.tag("CrashingThreadPoolExecu").debug(cancellationException);
            }
            catch (ExecutionException executionException) {
                // Unwrap so the handler sees the task's own exception rather than the
                // ExecutionException wrapper.
                throwable = executionException.getCause();
            }
        }
        if (throwable != null) {
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (uncaughtExceptionHandler != null) {
                Logger.root.error(throwable, "Uncaught fatal exception", new Object[0]);
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
            } else {
                Logger.tag("CrashingThreadPoolExecu").error(throwable, "No uncaught exception handler for fatal exception:");
            }
        }
    }

    @Override
    public final void close() {
        shutdown();
        try {
            // Waits up to a day for queued and running tasks. If interrupted, running tasks are
            // interrupted and the flag is restored for the caller.
            awaitTermination(1L, TimeUnit.DAYS);
        } catch (InterruptedException interruptedException) {
            shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    public CrashReportingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue blockingQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, blockingQueue, threadFactory);
    }
}
