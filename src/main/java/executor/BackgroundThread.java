package executor;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundThread extends HandlerThread {
    public static BackgroundThread instance;
    public Handler handler;

    /**
     * Lazily creates and starts one shared thread; synchronized so concurrent first calls cannot
     * start two. Priority 10 is THREAD_PRIORITY_BACKGROUND.
     */
    public static synchronized BackgroundThread getInstance() {
        BackgroundThread thread = instance;
        if (thread == null) {
            instance = thread = new BackgroundThread("PlumaBackgroundThread", 10);
            instance.start();
        }
        return thread;
    }

    public BackgroundThread(String name, int priority) {
        super(name, priority);
    }
}
