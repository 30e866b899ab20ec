/*
 * Creates pool threads named with the prefix plus a running count starting at 1, e.g. "Io #1", "Io
 * #2", and applies a thread priority to each.
 */
package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCounter;
    public final int priority;

    public NamedThreadFactory(int priority, String namePrefix) {
        this.threadCounter = new AtomicInteger(1);
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Priority 0 skips the wrapper. Otherwise the priority is set from inside run, because
        // setThreadPriority with one argument acts on the calling thread, which is the new thread.
        Runnable task = priority == 0 ? runnable : new PriorityRunnable(runnable, priority);
        return new Thread(task, this.namePrefix + this.threadCounter.getAndIncrement());
    }

    public static final class PriorityRunnable implements Runnable {
        public final Runnable delegate;
        public final int priority;

        public PriorityRunnable(Runnable delegate, int priority) {
            this.delegate = delegate;
            this.priority = priority;
        }

        @Override
        public final void run() {
            android.os.Process.setThreadPriority(this.priority);
            this.delegate.run();
        }
    }
}
