/*
 * On each change signal, reads the current count from the owner's source, applies the optional
 * transform and dispatches the result to the owner. A null transform passes the raw count through
 * unchanged.
 */
package tabcount;

import functions.Function1;

final class TransformCountTask implements m2.c_2.a_2 {

    private final CounterLiveData owner;
    private final Function1 transform;

    public TransformCountTask(CounterLiveData owner, Function1 transform) {
        this.owner = owner;
        this.transform = transform;
    }

    @Override public void a() {
        CounterLiveData owner = this.owner;
        Long count = (Long) owner.source.d();
        if (transform != null) {
            count = (Long) transform.apply(count);
        }
        owner.dispatchValue(count);
    }
}
