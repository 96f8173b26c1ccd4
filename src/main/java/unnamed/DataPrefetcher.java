/*
 * Keeps a list of int ids alongside a same-length array of loaded items and fills that array
 * around a current position. A lookup first checks a narrow window of ±3 positions. It then
 * gathers unloaded ids in a wider window, reads them from a local cache, and passes the rest to
 * requestItems, or to fetchItems in the blocking getItem path. Ids sent for fetching are stamped
 * for 20 seconds so repeated calls skip them; putItems clears the stamps and stores the results.
 * One reentrant read-write lock guards all state, which lets write-locked methods call the
 * read-locked helpers.
 */
package unnamed;

import android.os.Bundle;

import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 实现一个预加载器，即按规定的时机往后面获取预定数量的数据。 可接受预加载的item的ids仅限定于int[]，Json类型，且类型一致的。
 */
public abstract class DataPrefetcher<T extends IJsonable>
{
	protected int type;
	private int[] ids;
	private T[] items;
	public final String dataKey = "DataPrefetcher.datas";
	/**
	 * Maps each id to its position in ids. With duplicate ids the last position wins; for example,
	 * ids {7, 9, 7} map 7 to 2.
	 */
	private Map<Integer, Integer> idToIndex;
	/**
	 * Time in milliseconds when each id was sent for fetching. An entry younger than 20 s marks
	 * the id as pending.
	 */
	private Map<Integer, Long> fetchTimes = new HashMap<Integer, Long>();
	private ReadWriteLock rwLock = new ReentrantReadWriteLock();
	private Lock readLock = rwLock.readLock();
	private Lock writeLock = rwLock.writeLock();

	public DataPrefetcher(int type, int[] ids, T[] items)
	{
		this.type = type;
		this.ids = ids;
		this.items = items;
		rebuildIndex();
	}

	private void rebuildIndex()
	{
		writeLock.lock();
		try
		{
			// clear first
			idToIndex = null;

			Map<Integer, Integer> tmp = new HashMap<Integer, Integer>();
			for (int i = 0; i < ids.length; i++)
			{
				// use tmp to avoid conflict
				tmp.put(ids[i], i);
			}
			// The map is built aside and swapped in whole under the write lock, so readers, who
			// also take the lock, see either the old map or the new one.
			idToIndex = tmp;
		}
		finally
		{
			writeLock.unlock();
		}
	}

	public void saveToBundle(Bundle bundle)
	{
		readLock.lock();
		try
		{
			// Only the ids are saved, never the items; a restore gives back an empty item array.
			bundle.putString("DataPrefetcher.ids", GsonHelper.toJsonSafe(ids));
		}
		finally
		{
			readLock.unlock();
		}
	}

	public void restoreFromBundle(Bundle bundle, Class<T[]> clazz)
	{
		writeLock.lock();
		try
		{
			if (!bundle.containsKey("DataPrefetcher.ids"))
			{
				return;
			}
			ids = GsonHelper.fromJsonStrict(bundle.getString("DataPrefetcher.ids"), int[].class);
			rebuildIndex();
			// Items are reset to a fresh all-null array of the restored length, so every position
			// reloads on demand.
			items = clazz.cast(Array.newInstance(clazz.getComponentType(), ids.length));
		}
		finally
		{
			writeLock.unlock();
		}
	}

	public void saveToStore(AppRuntime.PageBundle bundle)
	{
		readLock.lock();
		try
		{
			bundle.putValue("DataPrefetcher.ids", ids);
		}
		finally
		{
			readLock.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	public void restoreFromStore(AppRuntime.PageBundle bundle, Class<T[]> clazz)
	{
		writeLock.lock();
		try
		{
			if (!bundle.containsKey("DataPrefetcher.ids"))
			{
				return;
			}
			ids = (int[]) bundle.getValueAs("DataPrefetcher.ids", int[].class);
			rebuildIndex();
			items = clazz.cast(Array.newInstance(clazz.getComponentType(), ids.length));
		}
		finally
		{
			writeLock.unlock();
		}
	}

	private int[] collectMissingIds(int pointItem)
	{
		readLock.lock();
		try
		{
			List<Integer> missingIds = new LinkedList<Integer>();
			// With the default window size the range is [pointItem - 20, pointItem + 20), clipped
			// to the array. For example, pointItem 5 with 30 ids scans indices 0 to 24.
			int left = pointItem - getWindowSize();
			if (left <= 0)
			{
				left = 0;
			}
			int right = pointItem + getWindowSize();
			if (right >= ids.length)
			{
				right = ids.length;
			}
			for (int i = left; i < right; i++)
			{
				// Skips positions that are already filled and ids stamped within the last 20 s.
				if (items[i] == null && !isRecentlyFetched(ids[i]))
				{
					// not loaded
					missingIds.add(ids[i]);
				}
			}
			return CollectionUtils2.toIntArray(missingIds);
		}
		finally
		{
			readLock.unlock();
		}
	}

	private boolean isRecentlyFetched(int id)
	{
		readLock.lock();
		try
		{
			Long time = fetchTimes.get(id);
			// 20000 ms: an id stamped less than 20 seconds ago is still pending and is not
			// collected again.
			if (time != null && (System.currentTimeMillis() - time) < 20000)
			{
				// pending
				return true;
			}
		}
		finally
		{
			readLock.unlock();
		}
		return false;
	}

	private void markFetched(int[] ids)
	{
		writeLock.lock();
		try
		{
			for (int id : ids)
			{
				fetchTimes.put(id, System.currentTimeMillis());
			}
		}
		finally
		{
			writeLock.unlock();
		}
	}

	private void unmarkFetched(int[] ids)
	{
		writeLock.lock();
		try
		{
			for (int id : ids)
			{
				fetchTimes.remove(id);
			}
		}
		finally
		{
			writeLock.unlock();
		}
	}

	private boolean isWindowLoaded(int pointItem)
	{
		readLock.lock();
		// Checks a fixed, narrower window, [pointItem - 3, pointItem + 3] inclusive and clipped to
		// the array. For example, pointItem 5 checks indices 2 to 8.
		int left = pointItem - 3;
		if (left <= 0)
		{
			left = 0;
		}
		int right = pointItem + 3;
		try
		{
			if (right >= ids.length)
			{
				right = ids.length - 1;
			}
			for (int i = left; i <= right; i++)
			{
				if (items[i] == null)
				{
					return false;
				}
			}
			return true;
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * 实现按当前位置pointItem去预加载。
	 * 
	 * @param pointItem
	 *            当前位置
	 */
	public final void prefetch(int pointItem)
	{
		// The write lock covers the whole check-and-fetch, so two concurrent prefetch calls cannot
		// both collect and request the same ids. The nested read-lock calls succeed because the
		// write-lock holder may also take the read lock.
		writeLock.lock();
		try
		{
			// When the near positions are all present, nothing is fetched, even if positions
			// farther out in the wide window are missing.
			if (isWindowLoaded(pointItem))
			{
				return;
			}
			int[] missingIds = collectMissingIds(pointItem);
			if (CollectionUtils2.isEmpty(missingIds))
			{
				return;
			}
			fetchMissing(missingIds);
		}
		finally
		{
			writeLock.unlock();
		}
	}

	private void fetchMissing(int[] missingIds)
	{
		if (ArrayUtils.isEmpty(missingIds))
		{
			return;
		}

		// load missingIds
		T[] missingItems = loadCached(type, missingIds);
		// unloadedIds是用来收集那些没有从本地缓存获取到的id
		List<Integer> unloadedIds = new LinkedList<Integer>();
		// loadCached must return an array the same length as missingIds, with null wherever the
		// local cache had nothing. The loop pairs the two arrays by index.
		for (int i = 0; i < missingIds.length; i++)
		{
			if (missingItems[i] == null)
			{
				unloadedIds.add(missingIds[i]);
			}
		}
		// 有部分从缓存获取到了，先保存下来
		if (unloadedIds.size() < missingIds.length)
		{
			// update cached items
			storeItems(missingIds, missingItems);
		}
		// 还有未从缓存获取到的，需要去服务器请求数据
		if (unloadedIds.size() > 0)
		{
			int[] intUnloadedIds = CollectionUtils2.toIntArray(unloadedIds);
			// Stamping happens before requestItems, so a prefetch at a nearby position made before
			// the results arrive skips these ids.
			markFetched(intUnloadedIds);
			// not loaded from local, need to fetch from remote
			requestItems(type, intUnloadedIds);
		}
	}

	protected abstract void requestItems(int type, int[] ids);

	/**
	 * Subclasses may widen or narrow the fetch window. The ±3 readiness check in isWindowLoaded
	 * does not use this value.
	 */
	protected int getWindowSize()
	{
		return 20;
	}

	private void storeItems(int[] ids, T[] objs)
	{
		// Returns early only when both arrays are empty; any other length mismatch throws.
		if (CollectionUtils2.isEmpty(ids) && CollectionUtils2.isEmpty(objs))
		{
			return;
		}
		if (ids.length != objs.length)
		{
			throw new IllegalArgumentException("id and object array size doesn't match");
		}

		writeLock.lock();
		try
		{
			for (int i = 0; i < ids.length; i++)
			{
				int id = ids[i];
				T obj = objs[i];
				if (obj == null)
				{
					continue;
				}
				// Each non-null item's id must appear in ids, because indexOf gives -1 for an
				// unknown id and the array write would then fail.
				int index = indexOf(id);
				items[index] = obj;
			}
		}
		finally
		{
			writeLock.unlock();
		}
	}

	public final int size()
	{
		readLock.lock();
		try
		{
			return ids.length;
		}
		finally
		{
			readLock.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	public void insertSlot(int pos, Class<T> clazz)
	{
		writeLock.lock();
		try
		{
			// Both arrays grow by one slot at pos, and the index is rebuilt because every later id
			// shifts by one position.
			this.ids = CollectionUtils2.insertSlots(this.ids, pos, 1);
			this.items = CollectionUtils2.insertSlots(this.items, pos, 1, clazz);
			rebuildIndex();
		}
		finally
		{
			writeLock.unlock();
		}
	}

	public int getId(int index)
	{
		readLock.lock();
		try
		{
			if (index < 0 || index >= ids.length)
			{
				// Out-of-range positions give 0 instead of throwing.
				return 0;
			}
			return ids[index];
		}
		finally
		{
			readLock.unlock();
		}
	}

	public int[] getIds()
	{
		readLock.lock();
		try
		{
			// Returns a copy, so callers cannot change the stored ids.
			int[] tmp = new int[ids.length];
			System.arraycopy(ids, 0, tmp, 0, ids.length);
			return tmp;
		}
		finally
		{
			readLock.unlock();
		}
	}

	public int indexOf(int id)
	{
		readLock.lock();
		try
		{
			Integer index = idToIndex.get(id);
			if (index == null)
			{
				return -1;
			}
			return index;
		}
		finally
		{
			readLock.unlock();
		}
	}

	// 读取第i个位置的项目，如果本地加载到了，返回；本地未加载到，则进行网络加载。
	public T getItem(int index) throws ApiException, RequestAbortedException
	{
		readLock.lock();
		try
		{
			// Fast path under the read lock only. The read lock is released before the write lock
			// is taken, because a thread holding the read lock cannot acquire the write lock.
			if (items[index] != null)
			{
				return items[index];
			}
		}
		finally
		{
			readLock.unlock();
		}
		writeLock.lock();
		try
		{
			// 为什么开始要进行一次collectMissingIds取id，因为在这期间可能读缓存，存储items又改变了状态。
			// 所以需要重新判断一次
			int[] missingIds = collectMissingIds(index);
			if (!CollectionUtils2.isEmpty(missingIds))
			{
				T[] loadedItems = loadCached(type, missingIds);
				for (int i = 0; i < missingIds.length; i++)
				{
					int missingId = missingIds[i];
					T item = loadedItems[i];
					if (item == null)
					{
						continue;
					}
					int loadedIndex = indexOf(missingId);
					items[loadedIndex] = item;
				}
			}

			// The requested id is unstamped so it is collected even if a prefetch stamped it
			// moments ago. The fetch that follows blocks this caller.
			unmarkFetched(new int[] { ids[index] });
			missingIds = collectMissingIds(index);
			if (!CollectionUtils2.isEmpty(missingIds))
			{
				// Results from fetchItems go through putItems, which clears the stamps and calls
				// onItemsStored. An exception from fetchItems propagates to the caller.
				markFetched(missingIds);
				putItems(missingIds, fetchItems(type, missingIds));
			}
			// May still be null if neither the local cache nor fetchItems supplied this position.
			return items[index];
		}
		finally
		{
			writeLock.unlock();
		}
	}

	protected abstract T[] loadCached(int type, int[] missingIds);

	protected abstract T[] fetchItems(int type, int[] ids) throws RequestAbortedException, ApiException;

	/**
	 * 如果本地加载到了。就返回，如果items为null或者是items[index]为null。 就返回null。
	 * 
	 * @param index
	 *            位置
	 */
	public T getLoadedItem(int index)
	{
		// prefetch runs first and may call loadCached and requestItems. The return value is
		// whatever is present once it finishes.
		prefetch(index);
		readLock.lock();
		try
		{
			if (items == null || items[index] == null)
			{
				return null;
			}
			return items[index];
		}
		finally
		{
			readLock.unlock();
		}
	}

	public void putItems(int[] ids, T[] objs)
	{
		writeLock.lock();
		try
		{
			// Clearing the stamps first means that any ids whose objs are null stay unfilled and
			// can be requested again later.
			unmarkFetched(ids);
			storeItems(ids, objs);
			onItemsStored(type, ids, objs);
		}
		finally
		{
			writeLock.unlock();
		}
	}

	protected abstract void onItemsStored(int type, int[] ids, T[] objs);
}
