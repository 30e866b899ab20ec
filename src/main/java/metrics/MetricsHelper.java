/*
 * An immutable holder; context is kept as a plain Object and is never cast here.
 */
package metrics;

/** Holds the context the favorites grid measures with. */
public final class MetricsHelper {
    public final Object context;

    public MetricsHelper(Object context) {
        this.context = context;
    }
}
