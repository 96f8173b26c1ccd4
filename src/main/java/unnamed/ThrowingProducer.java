/*
 * A supplier whose get may throw any checked exception; requestAsync runs one.
 */
package unnamed;

public interface ThrowingProducer<T> {
  T get() throws Exception;
}
