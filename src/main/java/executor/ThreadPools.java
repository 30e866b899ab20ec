/*
 * Holds the app's shared executors and main-thread Handler as constants of nested interfaces, so
 * each is built on first use of its holder. The I/O, background and foreground pools share one
 * sizing rule. IoHolder, Background and Worker only alias those pool objects, so work sent through
 * them lands in an existing pool rather than a new one.
 */
package executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public interface IoPools {
        CrashReportingExecutor EXECUTOR = IoPools.createExecutor();

        static CrashReportingExecutor createExecutor() {
            // Core size is CPU_COUNT-1 kept within 2..4: 8 CPUs give min(7,4)=4 and 2 CPUs give
            // max(2,1)=2. The maximum is 2*CPU_COUNT+1, e.g. 17 on 8 CPUs.
            int corePoolSize = Math.max(2, Math.min(CPU_COUNT - 1, 4));
            int twiceCpuCount = CPU_COUNT * 2;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // A ThreadPoolExecutor adds threads past core size only when this 128-slot queue is
            // full, and rejects tasks once the queue is full and the maximum is reached. The
            // 30-second keep-alive retires only those extra threads.
            LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>(128);
            NamedThreadFactory threadFactory = new NamedThreadFactory(Process.THREAD_PRIORITY_FOREGROUND, "Io #");
            return new CrashReportingExecutor(corePoolSize, twiceCpuCount + 1, 30L, timeUnit, linkedBlockingQueue, threadFactory);
        }
    }

    public interface BackgroundPools {
        CrashReportingExecutor EXECUTOR = BackgroundPools.createExecutor();

        static CrashReportingExecutor createExecutor() {
            int corePoolSize = Math.max(2, Math.min(CPU_COUNT - 1, 4));
            int twiceCpuCount = CPU_COUNT * 2;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>(128);
            // Background priority, unlike the other two pools.
            NamedThreadFactory threadFactory = new NamedThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "Background #");
            return new CrashReportingExecutor(corePoolSize, twiceCpuCount + 1, 30L, timeUnit, linkedBlockingQueue, threadFactory);
        }
    }

    public interface ForegroundPools {
        CrashReportingExecutor EXECUTOR = ForegroundPools.createExecutor();

        static CrashReportingExecutor createExecutor() {
            int corePoolSize = Math.max(2, Math.min(CPU_COUNT - 1, 4));
            int twiceCpuCount = CPU_COUNT * 2;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>(128);
            NamedThreadFactory threadFactory = new NamedThreadFactory(Process.THREAD_PRIORITY_FOREGROUND, "Foreground #");
            return new CrashReportingExecutor(corePoolSize, twiceCpuCount + 1, 30L, timeUnit, linkedBlockingQueue, threadFactory);
        }
    }

    public interface MainHandlerHolder {
        /**
         * Bound to the main looper, so runnables posted here execute on the UI thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
    }

    /** The I/O pool under the name the intent router uses. */
    public interface IoHolder {
        CrashReportingExecutor EXECUTOR = IoPools.EXECUTOR;
    }

    /** One thread: tasks run one after another in the order given. */
    public interface Serial {
        /**
         * With an unbounded queue and a single thread, the pool never grows past one thread and
         * tasks are not rejected for lack of room.
         */
        CrashReportingExecutor EXECUTOR = new CrashReportingExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory(Process.THREAD_PRIORITY_FOREGROUND, "Serial #"));
    }

    /** The background pool under the name the tab switcher uses. */
    public interface Background {
        CrashReportingExecutor executor = BackgroundPools.EXECUTOR;
    }

    /** Short work off the main thread (the background pool). */
    public interface Worker {
        CrashReportingExecutor EXECUTOR = BackgroundPools.EXECUTOR;
    }
}
