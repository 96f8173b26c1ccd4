/*
 * Stores strings on disk in a single 16 MiB DiskLruCache shared through a lazily created
 * singleton, each under a key paired with an md5 string. Each entry holds one value. Lookups,
 * reads and writes all use the same hashed key, so a different md5 argument reaches a different
 * entry. I/O failures are printed and reported as false, as null, or as a skipped write.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ForeverCache {

  private static volatile ForeverCache instance;
  private DiskLruCache diskCache;

  public static ForeverCache getInstance() {
    if (instance == null) {
      synchronized (ForeverCache.class) {
        if (instance == null) {
          instance = new ForeverCache();
        }
      }
    }
    return instance;
  }

  private ForeverCache() {
    // The cache directory comes from NetworkManager's listener, so that listener must be set
    // before the first getInstance call.
    File file = new File(NetworkManager.getInstance().getListener().getCacheDirPath() + "/forever_cache");
    // App version 1 and one value per entry; least-recently-used entries are evicted beyond 16 *
    // 1024 * 1024 = 16777216 bytes.
    diskCache = DiskLruCache.create(FileSystem.SYSTEM, file, 1, 1, 16 * 1024 * 1024);
  }

  public boolean contains(String key, String md5) {
    try {
      String cacheKey = cacheKey(key, md5);
      DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
      if (snapshot == null) {
        return false;
      }
      // The snapshot is closed at once because only its presence matters here.
      Util.closeQuietly(snapshot);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  public String getString(String key, String md5) {
    try {
      String cacheKey = cacheKey(key, md5);
      DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
      if (snapshot == null || snapshot.getSource(0) == null) {
        return null;
      }
      Source source = snapshot.getSource(0);
      BufferedSource bufferedSource = Okio.buffer(source);
      String result = bufferedSource.readString(Util.UTF_8);
      Util.closeQuietly(source);
      return result;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  public void put(String key, String md5, String value) {
    try {
      // edit returns null while another editor holds the same entry, and in that case the value is
      // dropped.
      DiskLruCache.Editor editor = diskCache.edit(cacheKey(key, md5));
      if (editor == null) {
        return;
      }
      BufferedSink bufferedSink = Okio.buffer(editor.newSink(0));
      bufferedSink.writeString(value, Util.UTF_8);
      bufferedSink.close();
      editor.commit();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static String cacheKey(String key, String md5) {
    // md5 is prepended before hashing; for example, key "a" with md5 "x" hashes the string "xa".
    return String.valueOf(HashUtils.hash(md5 + key));
  }
}
