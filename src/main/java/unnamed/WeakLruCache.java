/*
 * Holds values in a size-bounded LruCache. When a value leaves without a replacement, it moves to
 * a map of weak references, so get can still return it until the garbage collector reclaims it.
 * Cleared references arrive on a ReferenceQueue and are purged from the map at the start of each
 * put and get. All public methods synchronize on the cache. Subclasses set weights, creation and
 * the eviction hook through three protected methods.
 */
package unnamed;

import androidx.collection.LruCache;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 带强弱引用的Lru Cache，被lru移出的对象仍以弱引用保留。
 */
public class WeakLruCache<K, V>
{
	private final HashMap<K, WeakEntry<K, V>> weakRefs; // 弱引用的map
	private ReferenceQueue<V> refQueue; // 弱引用队列
	private final LruCache<K, V> lruCache; // lru cache

	public WeakLruCache(int maxSize)
	{
		weakRefs = new HashMap<K, WeakEntry<K, V>>();
		refQueue = new ReferenceQueue<V>();

		lruCache = new LruCache<K, V>(maxSize) {

			@Override
			protected int sizeOf(K key, V value)
			{
				return sizeOfEntry(key, value);
			}

			@Override
			protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue)
			{
				// newValue is null on eviction or removal but not on replacement by put, so only
				// values that actually leave move to the weak map.
				if (newValue == null)
				{
					weakRefs.put(key, new WeakEntry<K, V>(key, oldValue, refQueue));
				}
				onEntryEvicted(evicted, key, oldValue, newValue);
			}

			@Override
			protected V create(K key)
			{
				return createEntry(key);
			}
		};
	}

	/**
	 * 清洗弱引用的队列，当弱引用的对象被回收的时候，其也会被加入到队列中，保证map的弱引用与之保持一致。
	 */
	@SuppressWarnings("unchecked")
	private void expungeStaleEntries()
	{
		WeakEntry<K, V> entry;
		while ((entry = (WeakEntry<K, V>) refQueue.poll()) != null)
		{
			// The identity check keeps a newer weak entry for the same key when an older one is
			// cleared.
			if (weakRefs.get(entry.key) == entry)
			{
				weakRefs.remove(entry.key);
			}
		}
	}

	public synchronized V put(K key, V value)
	{
		expungeStaleEntries();
		return lruCache.put(key, value);
	}

	public synchronized V get(K key)
	{
		expungeStaleEntries();
		V value = lruCache.get(key);
		if (value != null)
		{
			return value;
		}
		// A value found only through a weak entry is returned without being put back into the
		// LruCache.
		WeakEntry<K, V> entry = weakRefs.get(key);
		return (entry == null) ? null : entry.get();
	}

	public synchronized void clear()
	{
		// evictAll fires entryRemoved for every value, which fills weakRefs, so weakRefs is
		// cleared afterwards. The new queue drops references still pending for the discarded
		// entries.
		lruCache.evictAll();
		weakRefs.clear();
		refQueue = new ReferenceQueue<V>();
	}

	/**
	 * 获取每个entry的占用大小，子类可以进行重载，在实例化对象之初 根据不同的策略进行计算
	 */
	protected int sizeOfEntry(K key, V value)
	{
		return 1;
	}

	/**
	 * 创建一个value，返回null则表示不做处理，子类可以进行重载，在实例化对象之初 根据不同的策略进行创建
	 */
	protected V createEntry(K key)
	{
		return null;
	}

	/**
	 * 当有对象从强引用的lru cache中移出时进行回调，需要根据业务选择性的进行重载
	 */
	protected void onEntryEvicted(boolean evicted, K key, V oldValue, V newValue)
	{
	}

	/**
	 * 弱引用对象
	 */
	static class WeakEntry<K, V> extends WeakReference<V>
	{
		K key;

		public WeakEntry(K k, V r, ReferenceQueue<V> q)
		{
			super(r, q);
			key = k;
		}
	}
}
