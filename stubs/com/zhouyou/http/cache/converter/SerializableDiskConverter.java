// Stand-in for EasyHttp's SerializableDiskConverter; with NO_CACHE nothing is written.
package com.zhouyou.http.cache.converter;

public class SerializableDiskConverter {
}
