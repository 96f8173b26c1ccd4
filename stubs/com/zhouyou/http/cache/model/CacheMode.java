// Stand-in for EasyHttp's CacheMode; this stand-in never caches.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE
}
