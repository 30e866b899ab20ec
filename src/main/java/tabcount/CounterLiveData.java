/*
 * Publishes a Long read from source through TransformCountTask, which is given to the base class
 * as its key, with source as its repository.
 */
package tabcount;

import app.counting.CountTransform;
import app.livedata.ExecutorLiveData;

public class CounterLiveData extends ExecutorLiveData<Long> {

    public final m2.f_2 source;
    private final TransformCountTask callback;

    public CounterLiveData(m2.f_2 source, CountTransform transform) {
        this.source = source;
        callback = new TransformCountTask(this, transform);
    }

    @Override public final m2.c_2 getRepository() {
        return source;
    }

    @Override public final m2.c_2.a_2 getKey() {
        return callback;
    }
}
