/*
 * Keeps the server time delta in memory, backed by the preference store, and nests a small
 * expiring key-value cache. PersistentCache guards a HashMap with a read-write lock and stamps
 * each entry with an absolute expiry time. It can save its entries as JSON into the mem-cache
 * preferences under a key and load them back. CacheResult tells a missing key apart from a stored
 * null.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ServerTimeDelta extends AppComponent {

	/**
	 * null until the delta is first read as nonzero or set.
	 */
	private Long timeDelta;

	public long getTimeDelta() {
		if (timeDelta == null) {
			long delta = getPreferences().getTimeDelta();
			// 0 is treated as unset and is not cached, so each call reads the preference again
			// until a nonzero delta is stored or set.
			if (delta != 0) {
				timeDelta = delta;
			}
			return delta;
		}
		return timeDelta;
	}

	public void setTimeDelta(long timeDelta) {
		this.timeDelta = timeDelta;
		getPreferences().setTimeDelta(timeDelta);
	}

	public void reset() {
	}

	public static class CacheResult<V> {
		public final boolean found;
		public final V value;

		public CacheResult(boolean found, V value) {
			this.found = found;
			this.value = value;
		}
	}

	public static class CacheEntry<T> {
		public final T value;
		/**
		 * Absolute time in milliseconds, or -1 for an entry that never expires.
		 */
		public final long expireTime;

		public CacheEntry() {
			this.value = null;
			this.expireTime = 0;
		}

		public CacheEntry(T value, long expireTime) {
			this.value = value;
			this.expireTime = expireTime;
		}
	}

	public static class PersistentCache<K, V> {
		private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
		private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
		private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
		private final Map<K, CacheEntry<V>> entries = new HashMap<K, CacheEntry<V>>();
		/**
		 * Without a key, clear skips persisting, and save and load throw.
		 */
		private String persistenceKey;

		public PersistentCache() {
		}

		public PersistentCache(String persistenceKey) {
			this.persistenceKey = persistenceKey;
		}

		public void clear() {
			writeLock.lock();
			try {
				entries.clear();
				if (!StringUtils.isEmpty(persistenceKey)) {
					save();
				}
			} finally {
				writeLock.unlock();
			}
		}

		public void save() {
			if (StringUtils.isEmpty(persistenceKey)) {
				throw new RuntimeException("illegal persistenceKey");
			}
			try {
				// Expired entries are dropped before serializing, so they are not written.
				removeExpired();

				readLock.lock();
				try {
					String json = GsonHelper.getDoubleGson().toJson(entries, getValueType());
					// commit writes synchronously; any failure in serializing or writing is logged
					// and swallowed.
					RuntimeProvider.getInstance().getPreferenceStore().getMemCachePreferences().edit().
							putString(persistenceKey, json).commit();
				} finally {
					readLock.unlock();
				}
			} catch (Throwable t) {
				LogUtils.error(this, t);
			}
		}

		public void load() {
			if (StringUtils.isEmpty(persistenceKey)) {
				throw new RuntimeException("illegal persistenceKey");
			}
			try {
				String json = RuntimeProvider.getInstance().getPreferenceStore().getMemCachePreferences().getString(persistenceKey, "");
				// With no stored JSON, the cache is emptied; otherwise the parsed entries replace
				// the current ones entirely.
				if (StringUtils.isEmpty(json)) {
					writeLock.lock();
					try {
						entries.clear();
					} finally {
						writeLock.unlock();
					}
				} else {
					Map<K, CacheEntry<V>> dataMap = GsonHelper.getGson().fromJson(json, getValueType());
					writeLock.lock();
					try {
						entries.clear();
						entries.putAll(dataMap);
					} finally {
						writeLock.unlock();
					}
				}
			} catch (Throwable t) {
				LogUtils.error(this, t);
			}
		}

		public void removeExpired() {
			// Skips taking the lock when the map is already empty.
			if (entries.size() == 0) {
				return;
			}
			writeLock.lock();
			long now = System.currentTimeMillis();
			try {
				Iterator<Map.Entry<K, CacheEntry<V>>> iterator = entries.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<K, CacheEntry<V>> entry = iterator.next();
					long exp = entry.getValue().expireTime;
					// For example, with now at 5000, an expiry of 4999 is removed, while 5000 and
					// -1 stay.
					if (exp != -1 && exp < now) {
						iterator.remove();
					}
				}
			} finally {
				writeLock.unlock();
			}
		}

		// a lifeLength of -1 means the entry never expires
		public final boolean put(K key, V value, long lifeLength) {
			// For example, a lifeLength of 60000 at time 1000 gives an expireTime of 61000.
			long expireTime = lifeLength != -1 ? System.currentTimeMillis() + lifeLength : -1;
			CacheEntry<V> entry = new CacheEntry<V>(value, expireTime);
			writeLock.lock();
			try {
				entries.put(key, entry);
			} finally {
				writeLock.unlock();
			}
			return true;
		}

		public final CacheResult<V> get(K key) {
			long now = System.currentTimeMillis();
			// Takes the write lock because an expired entry found here is removed.
			writeLock.lock();
			try {
				CacheEntry<V> entry = entries.get(key);
				if (entry != null) {
					// An entry expiring exactly now counts as expired here.
					if (entry.expireTime == -1 || entry.expireTime > now) {
						return new CacheResult<V>(true, entry.value);
					}
					entries.remove(key);
				}
				return new CacheResult<V>(false, null);
			} finally {
				writeLock.unlock();
			}
		}

		public final void delete(K key) {
			writeLock.lock();
			try {
				entries.remove(key);
			} finally {
				writeLock.unlock();
			}
		}

		/**
		 * Gson uses this Type both to serialize and to parse the entry map; a subclass may
		 * override it to describe the map's generic type.
		 */
		protected Type getValueType() {
			return null;
		}
	}
}
