/*
 * A pull-style read: nothing tells callers about changes, so they call get each time they need the
 * value.
 */
package observable;

/** A value read when needed. */
public interface ObservableValue<T> {
    T get();
}
