package app.engine.ssl;

import collection.IntArrayMap;

public final class TaggedValue {
    public final int kind;
    public final Object value;

    @Override
    public String toString() {
        return switch (kind) {
            // Kind 2 expects a String value, and any other type fails the cast.
            case 2 -> "<" + (String) value + ">";
            default -> super.toString();
        };
    }

    public static TaggedValue empty;

    public TaggedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public TaggedValue() {
        kind = 0;
        value = new IntArrayMap<>(0);
    }
}
