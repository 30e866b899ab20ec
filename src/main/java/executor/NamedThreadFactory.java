package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCounter;
    public final int priority;

    public NamedThreadFactory(int priority, String namePrefix) {
        // Numbering starts at 1: "Io #1", "Io #2", and so on.
        this.threadCounter = new AtomicInteger(1);
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int n = this.priority;
        // Priority 0 is the default, so no wrapper is added.
        Runnable runnable2 = n == 0 ? runnable : new PriorityRunnable(runnable, n);
        return new Thread(runnable2, this.namePrefix + this.threadCounter.getAndIncrement());
    }

    public static final class PriorityRunnable implements Runnable {
        public final Runnable delegate;
        public final int priority;

        public PriorityRunnable(Runnable runnable, int n) {
            this.delegate = runnable;
            this.priority = n;
        }

        @Override
        public final void run() {
            // setThreadPriority(int) changes the calling thread, so it must run here, on the new
            // thread, before the task.
            android.os.Process.setThreadPriority(this.priority);
            this.delegate.run();
        }
    }
}
