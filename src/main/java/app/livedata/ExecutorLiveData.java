/*
 * Each start of observation calls addListener and each stop calls removeListener. getKey therefore
 * has to return the same listener object both times, or the removal misses it. The key's first run
 * goes to the I/O pool, so onActive never blocks the main thread.
 */
package app.livedata;

import androidx.lifecycle.LiveData;

import app.cash.sqldelight.Query;

import executor.ThreadPools;

/**
 * LiveData over a query: while observed, its key listens on the query and is run once at the
 * start on the I/O pool; the key re-reads the query and dispatches the value.
 */
public abstract class ExecutorLiveData<T> extends LiveData<T> {
    public abstract Query getRepository();

    public abstract Query.Listener getKey();

    @Override
    protected void onActive() {
        Query.Listener key = getKey();
        getRepository().addListener(key);
        ThreadPools.IoPools.EXECUTOR.execute(key::queryResultsChanged);
    }

    @Override
    protected void onInactive() {
        getRepository().removeListener(getKey());
    }

    /**
     * Publishes a value from any thread.
     */
    public final void dispatchValue(T value) {
        // postValue coalesces: if several values are posted before the main thread runs, observers
        // see only the last one.
        postValue(value);
    }

    /**
     * Publishes a value from any thread (the name the history and bookmark loaders use).
     */
    public final void publish(T value) {
        postValue(value);
    }
}
