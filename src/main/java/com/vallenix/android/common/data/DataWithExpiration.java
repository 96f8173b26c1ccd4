package com.vallenix.android.common.data;

/**
 * A cached value stored with the time it was written and the cache version it belongs to, so a
 * read can reject it when it is too old or from another version.
 */
public class DataWithExpiration<T> {
    private T data;
    private long updatedTime;
    private int cacheVersion = -1;

    public DataWithExpiration() {
    }

    /** Stores the value with the given version hash and the current time. */
    public void setDataUpdatingCacheVersion(T data, int cacheVersion) {
        this.data = data;
        this.cacheVersion = cacheVersion;
        this.updatedTime = System.currentTimeMillis();
    }

    /**
     * Returns the value, or null when it is older than expirationTime milliseconds or its version
     * differs from versionHash. A negative expirationTime or a versionHash of -1 skips that check.
     */
    public T getData(long expirationTime, int versionHash) {
        if (expirationTime >= 0 && System.currentTimeMillis() - updatedTime > expirationTime) {
            return null;
        }
        if (versionHash != -1 && versionHash != cacheVersion) {
            return null;
        }
        return data;
    }
}
