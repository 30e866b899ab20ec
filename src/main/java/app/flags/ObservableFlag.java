package app.flags;

import observable.ObservableValue;

/** A yes/no value read when needed (ObservableValue under the homepage's name). */
public interface ObservableFlag<T> extends ObservableValue<T> {
}
