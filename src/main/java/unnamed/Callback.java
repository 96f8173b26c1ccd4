package unnamed;

/**
 * Receives one value, e.g. the index of a tapped item.
 */
public interface Callback<T> {
    void accept(T value);
}
