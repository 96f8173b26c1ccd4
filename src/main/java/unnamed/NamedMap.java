/*
 * Paged data cache that also carries a caller-set name.
 */
package unnamed;

public abstract class NamedMap<K, V> extends PagedDataCache<K, V> {
    protected String name;

    public void setName(String name) {
        this.name = name;
    }
}
