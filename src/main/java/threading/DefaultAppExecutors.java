/*
 * Supplies the app's executors. A given executor is wrapped once in a SerialExecutor, and that one
 * instance backs execute, getBackgroundExecutor and the background coroutine scope. Work from all
 * three therefore goes through the same SerialExecutor. The class also keeps a Handler on the main
 * looper, along with a MainExecutor that is built with this object.
 */
package threading;

import android.os.Handler;
import android.os.Looper;

import c6.AppContext;
import j2.SerialExecutor;

import java.util.concurrent.Executor;

import l8.CoroutineScope;

public final class DefaultAppExecutors implements AppExecutors {

    public final MainExecutor mainExecutor;
    public final SerialExecutor backgroundExecutor;
    public final CoroutineScope backgroundScope;
    public final Handler mainHandler;

    public DefaultAppExecutors(Executor backgroundExecutor) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainExecutor = new MainExecutor(this);
        this.backgroundExecutor = new SerialExecutor(backgroundExecutor);
        // The scope is built from the wrapped SerialExecutor, not from the raw executor, so
        // coroutine work shares that executor with execute.
        this.backgroundScope = AppContext.toCoroutineScope(this.backgroundExecutor);
    }

    @Override
    public final MainExecutor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public final SerialExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    @Override
    public final void execute(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    @Override
    public final CoroutineScope getBackgroundScope() {
        return backgroundScope;
    }
}
