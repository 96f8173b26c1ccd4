package unnamed;

/**
 * A callback that takes one value and gives a result back.
 */
public interface Consumer<T, R> {
    R apply(T t);
}
