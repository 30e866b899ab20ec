package app.util2;

public abstract class LazyValue<T> implements q7.a_2<T> {
    public T value;

    public abstract T create();

    @Override // q7.a_2
    public final synchronized T get() {
        // Synchronized, so concurrent callers see a single created value. A null result is not
        // cached, so create runs again on the next get.
        if (this.value == null) {
            this.value = create();
        }
        return this.value;
    }
}
