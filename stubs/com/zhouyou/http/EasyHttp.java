// Stand-in for RxEasyHttp's EasyHttp: global settings and request factories over the served OkHttp
// and RxJava. Caching is not supported (every request goes to the network). Its client follows the
// app's server setting (unnamed.ServerInterceptor) like the app's own clients.
package com.zhouyou.http;

import android.app.Application;
import android.util.Log;

import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cookie.CookieManger;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class EasyHttp {
    private static final long DEFAULT_TIMEOUT_MS = 60_000;
    private static volatile EasyHttp instance;
    private static Application context;

    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    private String logTag;
    private boolean debug;
    private long readTimeout = DEFAULT_TIMEOUT_MS;
    private long writeTimeout = DEFAULT_TIMEOUT_MS;
    private long connectTimeout = DEFAULT_TIMEOUT_MS;
    private CookieManger cookieStore;
    private OkHttpClient client;

    private EasyHttp() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        this.logTag = tag;
        this.debug = isPrintException;
        return reset();
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeout = readTimeOut;
        return reset();
    }

    public EasyHttp setWriteTimeOut(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return reset();
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return reset();
    }

    /** Only NO_CACHE is supported. */
    public EasyHttp setCacheMode(CacheMode cacheMode) {
        // The mode is ignored here, unlike RxEasyHttp, which serves responses from its cache
        // according to the mode; in this stub each request goes to the network.
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        // This and the later cache setters drop their argument in this stub, whereas RxEasyHttp
        // applies the time, converter, size and version to its cache.
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        return this;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    public EasyHttp addCommonParams(HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public EasyHttp setCookieStore(CookieManger cookieManger) {
        this.cookieStore = cookieManger;
        return reset();
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    private synchronized EasyHttp reset() {
        client = null;
        return this;
    }

    /** The shared client, built from the current settings. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            // the app's server setting, as on the app's own clients
            builder.addInterceptor(new unnamed.ServerInterceptor());
            if (debug) {
                final String tag = logTag == null ? "EasyHttp" : logTag;
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.d(tag, message));
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            client = builder.build();
        }
        return client;
    }
}
