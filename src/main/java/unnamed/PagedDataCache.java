/*
 * ViewModel base for values loaded in batches over an ordered key list. Callers set the list with
 * setKeys and observe a key through getLoader. They trigger fetches with load for one key or with
 * preload for a window of keys around a position, while subclasses supply fetch, which returns a
 * map for one batch. Each finished batch stores its values and posts them to any existing loaders.
 * A batch equal to one already in flight is not fetched again, and preload is skipped when its key
 * is already part of a pending batch.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PagedDataCache<K, V> extends ViewModel {
    
    protected List<K> keys = new CopyOnWriteArrayList<K>();
    protected Map<K, LiveSubject<V>> loaders = Collections.synchronizedMap(new HashMap<K, LiveSubject<V>>());
    protected Map<K, V> values = Collections.synchronizedMap(new HashMap<K, V>());
    private Map<List<K>, Boolean> pendingLoads = new ConcurrentHashMap<List<K>, Boolean>();
    
    public boolean contains(K key) {
        return values.containsKey(key);
    }
    
    public V getValue(K key) {
        return values.get(key);
    }
    
    /**
     * A loader created after its key was loaded receives nothing from here; put posts only to
     * loaders that already exist, so the current value must be read through getValue.
     */
    public LiveSubject<V> getLoader(K key) {
        if (!loaders.containsKey(key)) {
            loaders.put(key, new LiveSubject<V>());
        }
        return loaders.get(key);
    }
    
    public void load(K key) {
        List<K> keys = new ArrayList<K>();
        keys.add(key);
        loadKeys(keys);
    }
    
    public synchronized void preload(K key) {
        for (List<K> list : pendingLoads.keySet()) {
            if (list.contains(key)) {
                return;
            }
        }
        List<K> keys = getKeysAround(indexOf(key), getPreloadSize());
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }
        loadKeys(keys);
    }
    
    protected void put(K key, V value) {
        values.put(key, value);
        if (loaders.containsKey(key)) {
            loaders.get(key).postValue(value);
        }
    }
    
    private synchronized void loadKeys(final List<K> keys) {
        for (List<K> list : pendingLoads.keySet()) {
            if (list.equals(keys)) {
                return;
            }
        }
        
        pendingLoads.put(keys, true);
        fetch(keys)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(map -> {
                    for (K key : keys) {
                        // Keys missing from the result are stored as null, so contains then
                        // reports them as loaded and later windows skip them.
                        put(key, map.get(key));
                    }
                    pendingLoads.remove(keys);
                }, e -> pendingLoads.remove(keys), () -> pendingLoads.remove(keys));
    }
    
    /**
     * Covers a window of up to size+1 positions around center, clamped to the list, leaving out
     * keys that already have values. With 30 keys and size 20, center 5 gives positions 0..15 and
     * center 15 gives 5..25; an empty list gives nothing.
     */
    List<K> getKeysAround(int center, int size) {
        int begin = center - size / 2;
        if (begin < 0) {
            begin = 0;
        }
        int end = center + size / 2;
        if (end >= keys.size()) {
            end = keys.size() - 1;
        }
        
        List<K> keys = new ArrayList<K>();
        for (int i = begin; i <= end; i++) {
            if (!values.containsKey(this.keys.get(i))) {
                keys.add(this.keys.get(i));
            }
        }
        return keys;
    }
    
    protected int getPreloadSize() {
        return 20;
    }
    
    public abstract Observable<Map<K, V>> fetch(List<K> keys);
    
    /**
     * A changed list drops all values, but the loaders and the in-flight batches are kept.
     */
    public synchronized void setKeys(List<K> keys) {
        if (this.keys.equals(keys)) {
            return;
        }
        this.keys.clear();
        this.keys.addAll(keys);
        values.clear();
    }
    
    public int size() {
        return keys.size();
    }
    
    /**
     * Returns 0 for an absent key, so preloading it loads the window at the start of the list.
     */
    public int indexOf(K key) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).equals(key)) {
                return i;
            }
        }
        return 0;
    }
}
