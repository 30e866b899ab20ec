/*
 * An immutable wrapper made only through of; of(null) is the none case, and no check rejects it.
 */
package app.util;

/** A value, or none. */
public final class ConditionalHolder<T> {
    public final T value;

    private ConditionalHolder(T value) {
        this.value = value;
    }

    public static <T> ConditionalHolder<T> of(T value) {
        return new ConditionalHolder<>(value);
    }
}
