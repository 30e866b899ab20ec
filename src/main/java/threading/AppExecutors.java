package threading;

import j2.SerialExecutor;

import l8.CoroutineScope;

public interface AppExecutors {
    /**
     * @return an executor for executing Runnables on the main thread.
     */
    MainExecutor getMainExecutor();

    /**
     * @return an executor for running long tasks in the background.
     */
    SerialExecutor getBackgroundExecutor();

    /**
     * Queues a task on the background executor rather than the main thread.
     */
    void execute(Runnable backgroundTask);

    CoroutineScope getBackgroundScope();
}
