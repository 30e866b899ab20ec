/*
 * Returns a plain Object, so the caller decides its type.
 */
package function;

/**
 * Supplies an object on demand (the tab switcher's toolbar).
 */
public interface ExitSupplier {

    Object get();
}
