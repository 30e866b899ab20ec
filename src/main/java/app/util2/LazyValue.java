/*
 * Lazily creates a value on the first get and returns the same value afterwards.
 */
package app.util2;

import java.util.function.Supplier;

public abstract class LazyValue<T> implements Supplier<T> {
    public T value;

    public abstract T create();

    @Override
    public final synchronized T get() {
        // Because null marks the value as not yet created, a create that returns null is called
        // again on the next get.
        if (this.value == null) {
            this.value = create();
        }
        return this.value;
    }
}
