package unnamed;

/** A callback taking two values (typically an item and its position) and giving a result. */
public interface IntPairCallback<A, B, R> {

    R apply(A first, B second);
}
