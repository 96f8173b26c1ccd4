/*
 * Loads bitmaps by string key from a memory cache, then a disk cache, then a network request that
 * each subclass supplies, and writes what it loads back into the caches. The memory layer is a
 * WeakLruCache capped by bitmap byte size. The disk layer is the BitmapCache taken from
 * CacheManager in the constructor. A set of keys in flight serves as a per-key lock, so resource
 * decoding, network loads and explicit cache writes for one key run one at a time. getBitmapAsync
 * runs lookups on a two-thread pool and posts the result back through AppRuntime.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BitmapLoader
{

	/**
	 * Disk cache shared by the load paths, saveToDisk and existsOnDisk; it is taken from
	 * CacheManager once, in the constructor.
	 */
	private BitmapCache source;
	/**
	 * Memory budget in bytes: 1024 * 1024 * 4 = 4,194,304, with each entry weighed by sizeOfEntry
	 * below.
	 */
	private final int cacheSize = 1024 * 1024 * 4;
	private WeakLruCache<String, Bitmap> memoryCache;

	/**
	 * Two worker threads serve every getBitmapAsync call, so at most two async lookups or fetches
	 * run at once and any further tasks queue up.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);

	/**
	 * Keys currently claimed by lockKey. The set's own monitor guards it and is also the object
	 * that waiting threads sleep on.
	 */
	private final Set<String> loadingKeys = new HashSet<String>();

	protected BitmapLoader()
	{
		source = CacheManager.getInstance().getBitmapCache();
		memoryCache = new WeakLruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOfEntry(String key, Bitmap value)
			{
				if (value == null)
				{
					return 0;
				}
				// Weight is the bitmap's pixel bytes. For example, a 400 px wide ARGB_8888 bitmap
				// has 1600 row bytes, so at 300 px tall it costs 480,000 bytes and about eight fit
				// in the budget.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected Bitmap createEntry(String key)
			{
				// Returning null means a memory miss stays a miss, instead of the cache producing
				// a value itself.
				return null;
			}
		};
	}

	/**
	 * 尝试从cache中获取bitmap, 获取不到. 直接返回null.
	 */

	public Bitmap getCachedBitmap(String key)
	{
		// Only memory is consulted, so a bitmap that exists only on disk yields null. A recycled
		// bitmap can be returned as it is.
		if (StringUtils2.isBlank(key))
		{
			return null;
		}
		Bitmap bitmap = memoryCache.get(key);
		return bitmap;
	}

	/**
	 * 根据key. 获取bitmap
	 */
	public Bitmap getBitmap(String key)
	{
		if (StringUtils2.isBlank(key))
		{
			return null;
		}
		Bitmap bitmap = memoryCache.get(key);
		// A recycled bitmap counts as a miss, so the disk result replaces it. If the disk also has
		// nothing, null is returned.
		if (bitmap == null || bitmap.isRecycled())
		{
			// The disk is read only when memory had nothing usable for the key.
			if (bitmap == null || bitmap.isRecycled())
			{
				// 先从文件系统中获取bitmap
				bitmap = source.loadBitmap(key, -1);
			}
			if (bitmap != null)
			{
				// Promoting a disk hit into memory lets the next lookup for this key skip the
				// disk.
				memoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 将一个资源id变成bitmap. 此方法是用bitmapFactory对参数进行解码, 其中会有IO操作. 同步方法, 建议在线程内调用.
	 * 
	 * @param resId
	 *            资源id
	 */

	public Bitmap getResourceBitmap(int resId)
	{
		String key = ImageUtils.getResourceKey(resId);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null || bitmap.isRecycled())
		{
			// Under the key lock the cache is checked again, so threads that waited behind a
			// decoding thread reuse its result instead of decoding the same resource again.
			lockKey(key);
			try
			{
				bitmap = memoryCache.get(key);
				if (bitmap == null || bitmap.isRecycled())
				{
					bitmap = BitmapFactory.decodeResource(AppRuntime.getInstance().getApplication().getResources(),
							resId);
					if (bitmap != null)
					{
						memoryCache.put(key, bitmap);
					}
				}
			}
			finally
			{
				unlockKey(key);
			}
		}
		return bitmap;
	}

	public Bitmap getUriBitmap(Uri uri, int maxWidth, int maxHeight, boolean crop) throws IOException
	{
		// 循环调用时, 先需要尝试通过key来获取缓存的值.
		String key = ImageUtils.getUriKey(uri, maxWidth, maxHeight, crop);
		// The key includes the bounds and the crop flag, so the same uri at another size is cached
		// separately. getBitmap checks both memory and disk.
		Bitmap bitmap = getBitmap(key);
		if (bitmap != null)
		{
			return bitmap;
		}
		bitmap = ImageUtils.decodeUri(uri, maxWidth, maxHeight, crop);
		// The decoded bitmap goes only to disk, not to memory; a later call finds it through
		// getBitmap and promotes it. An IOException from the save reaches the caller even though
		// decoding succeeded.
		source.save(key, bitmap);
		return bitmap;
	}

	/**
	 * 子类重载这个方法, 从网络直接请求bitmap. 这里没有任何同步操制.
	 * 
	 * @param key
	 *            缓存key
	 * @param cached
	 *            是否是被缓存的.
	 * @throws ApiException
	 * @throws RequestAbortedException
	 */
	protected abstract Bitmap requestBitmap(String key, boolean cached) throws ApiException, RequestAbortedException;

	/**
	 * 直接从网络请求bitmap. 并且将bitmap写入到本地.
	 * 
	 * @throws ApiException
	 * @throws RequestAbortedException
	 */
	public Bitmap fetchBitmap(String key) throws ApiException, RequestAbortedException
	{
		// With isCached and isForce both false, a bitmap already in memory or on disk is returned
		// without any network request.
		return loadAndCache(key, false, false);
	}

	/**
	 * isForce skips the cache hit and always calls requestBitmap; isCached is only passed through
	 * to it. A null key returns null, while a blank key misses in getBitmap and still goes to
	 * requestBitmap.
	 */
	public Bitmap loadAndCache(String key, boolean isCached, boolean isForce) throws ApiException,
			RequestAbortedException
	{
		if (key == null)
		{
			return null;
		}
		// from cache
		Bitmap bitmap = getBitmap(key);
		if (!isForce && bitmap != null)
		{
			return bitmap;
		}

		// The cache lookup above runs without the lock. If two callers both miss, each calls
		// requestBitmap in turn once the first releases the key.
		lockKey(key);
		try
		{

			// from network
			bitmap = requestBitmap(key, isCached);
			if (bitmap != null)
			{
				// Memory is filled before the disk write, so the bitmap is usable even if saving
				// fails. A save failure is only logged and the bitmap is still returned.
				memoryCache.put(key, bitmap);
				try
				{
					source.save(key, bitmap);
				}
				catch (IOException e)
				{
					LogUtils.error(this, e);
				}
			}
			else
			{
				LogUtils.error(this, "bitmap == null: " + key);
			}

		}
		finally
		{
			unlockKey(key);
		}
		return bitmap;
	}

	/**
	 * Receives the results of getBitmapAsync, delivered through AppRuntime.postToActivity.
	 */
	public interface BitmapCallback
	{
		void onNotFound();

		void onLoaded(final Bitmap bitmap);
	}

	/**
	 * 如果key存在，异步获取bitmap
	 * 
	 * @param key
	 *            缓存key
	 * @param autoFetch
	 *            是否从网络自动抓
	 * @param callback
	 *            回调
	 */
	public void getBitmapAsync(final String key, final boolean autoFetch, final BitmapCallback callback)
	{
		executor.execute(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					Bitmap bitmap = getBitmap(key);
					if (bitmap == null)
					{
						// Without autoFetch a miss ends the task quietly: neither onLoaded nor
						// onNotFound is called.
						if (!autoFetch)
						{
							// key不存在
							return;
						}
						LogUtils.debug(BitmapLoader.this, "async getting image: " + key);
						bitmap = fetchBitmap(key);
					}
					final Bitmap loadedBitmap = bitmap;
					// The callback runs through AppRuntime.postToActivity rather than on the pool
					// thread. A null result from fetchBitmap becomes onNotFound.
					AppRuntime.getInstance().postToActivity(new Runnable() {
						@Override
						public void run()
						{
							if (loadedBitmap != null)
							{
								callback.onLoaded(loadedBitmap);
							}
							else
							{
								callback.onNotFound();
							}
						}
					});
				}
				catch (Throwable e)
				{
					// Any failure, including exceptions from fetchBitmap, is only logged, and the
					// callback is not called.
					LogUtils.error(BitmapLoader.this, "asyncGetBitmap failed: " + key, e);
				}
			}
		});
	}

	/**
	 * 将bitmap写入memory cache
	 */
	public void putMemory(String key, Bitmap bitmap)
	{
		// The key lock makes this write wait while a loadAndCache or a resource decode for the
		// same key is in progress.
		lockKey(key);
		try
		{
			memoryCache.put(key, bitmap);
		}
		finally
		{
			unlockKey(key);
		}
	}

	/**
	 * 将bitmap写到硬盘
	 */
	public void saveToDisk(String key, Bitmap bitmap)
	{
		lockKey(key);
		try
		{
			source.save(key, bitmap);
		}
		catch (IOException e)
		{
			LogUtils.error(this, e);
		}
		finally
		{
			unlockKey(key);
		}
	}

	public void clearCache()
	{
		// Only the memory layer is emptied. Bitmaps on disk stay, and getBitmap reloads them.
		memoryCache.clear();
	}

	/**
	 * Blocks until no other thread holds key, then claims it. The lock is not reentrant, so a
	 * thread already holding a key must not call another method that locks the same key.
	 */
	private void lockKey(String key)
	{
		synchronized (loadingKeys)
		{
			// 当前key正在加载, 等待loading操作完成
			while (loadingKeys.contains(key))
			{
				try
				{
					loadingKeys.wait();
				}
				catch (InterruptedException e)
				{
				}
			}
			loadingKeys.add(key);
		}
	}

	private void unlockKey(String key)
	{
		synchronized (loadingKeys)
		{
			loadingKeys.remove(key);
			// notifyAll wakes the waiters for every key, because they all share one monitor. Each
			// one rechecks its own key in the while loop and sleeps again if that key is still
			// held.
			loadingKeys.notifyAll();
		}
	}

	public boolean existsOnDisk(String key)
	{
		return source.contains(key);
	}

}
