/*
 * Indexes the parent linked map's nodes in a HashMap by key, so findNode, containsKey and
 * putIfAbsent are hash lookups. putIfAbsent appends a new node only when the key is absent and
 * records it in the index. remove updates both the parent and the index.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class HashMapCache<K, V> extends IterableLinkedMap<K, V> {
    private HashMap<K, Node<K, V>> map = new HashMap<>();

    @Override
    protected Node<K, V> findNode(K k) {
        return map.get(k);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> current = findNode(key);
        // When the key is already present, the stored value is returned and left unchanged; null
        // signals that a new entry was added.
        if (current != null) {
            return current.value;
        }
        map.put(key, appendNode(key, v));
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        V removed = super.remove(key);
        map.remove(key);
        return removed;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * Returns the entry linked before the key's node, not the key's own entry, and null when the
     * key is absent.
     */
    public Map.Entry<K, V> getEntry(K key) {
        if (containsKey(key)) {
            return map.get(key).prev;
        }
        return null;
    }

}
