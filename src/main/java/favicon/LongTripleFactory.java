package favicon;

import functions.q_2;

import java.io.Serializable;

public final class LongTripleFactory implements q_2 {
    /**
     * Constructs a new {@link LongTriple} from the given boxed longs.
     *
     * @param first  the first value.
     * @param second the second value.
     * @param third  the third value.
     * @return the built {@link LongTriple} instance.
     */
    @Override
    public final Object a(Object first, Object second, Serializable third) {
        // Each argument must be a non-null Long. Other types throw ClassCastException and null
        // throws NullPointerException on unboxing.
        long firstValue = (Long) first;
        long secondValue = (Long) second;
        long thirdValue = (Long) third;
        return new LongTriple(firstValue, secondValue, thirdValue);
    }
}
