/*
 * Abstract subclass of StoreBase with no members, so it only inherits the runtime and store
 * accessors.
 */
package unnamed;

public abstract class AbstractStore extends StoreBase {
}
