/*
 * A generic supplier with one method; implementers decide when and how the value is made.
 */
package provider;

/**
 * Supplies a value when asked.
 */
public interface InstanceProvider<T> {

    T get();
}
