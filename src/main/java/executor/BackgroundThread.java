package executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public final class BackgroundThread extends HandlerThread {
    public static BackgroundThread instance;
    public Handler handler;

    /**
     * Lazily creates and starts one shared thread; synchronized so concurrent first calls cannot
     * start two.
     */
    public static synchronized BackgroundThread getInstance() {
        BackgroundThread thread = instance;
        if (thread == null) {
            instance = thread = new BackgroundThread("PlumaBackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
            instance.start();
        }
        return thread;
    }

    public BackgroundThread(String name, int priority) {
        super(name, priority);
    }
}
