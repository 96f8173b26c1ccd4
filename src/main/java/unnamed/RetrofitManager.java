/*
 * Keeps one manager per ThreadMode2. Each manager builds and caches a Retrofit per base url prefix
 * and a service object per prefix and interface. getService is the entry point: on first use of a
 * prefix it builds an OkHttp client with fixed timeouts, no redirects, a custom DNS and a chain of
 * interceptors, and lets the listener adjust it. It then wraps each service so that the result of
 * every call passes through the manager's mode. The listener and Gson are read only when a
 * Retrofit is first built, so setting them later does not change clients or converters that
 * already exist.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    
    /**
     * Copied into a manager's timeout when the manager is constructed, so a change affects only
     * managers created afterwards.
     */
    public static long defaultTimeout = 20;
    /**
     * Reads go to the concurrent map without a lock; creation is locked on the class, so each mode
     * gets exactly one manager.
     */
    private static Map<ThreadMode2, RetrofitManager> instances = new ConcurrentHashMap<ThreadMode2, RetrofitManager>();
    private NetworkListenerAdapter listener;
    private Gson gson;
    private HashMap<String, Retrofit> retrofits = new HashMap<String, Retrofit>();
    private HashMap<String, Object> services = new HashMap<String, Object>();
    private boolean logEnabled = true;
    private long timeout = defaultTimeout;
    private final ThreadMode2 mode;
    
    private RetrofitManager(ThreadMode2 mode) {
        this.mode = mode;
    }
    
    public static RetrofitManager getInstance() {
        // The no-argument form returns the IO_MAIN manager, so its Observables subscribe on io and
        // deliver on the main thread.
        return getInstance(ThreadMode2.IO_MAIN);
    }
    
    public static RetrofitManager getInstance(ThreadMode2 mode) {
        // A null mode maps to IDENTITY, whose services are Retrofit's own and are not rewrapped.
        if (mode == null) {
            mode = ThreadMode2.IDENTITY;
        }
        RetrofitManager rsp = instances.get(mode);
        if (rsp == null) {
            synchronized (RetrofitManager.class) {
                rsp = instances.get(mode);
                if (rsp == null) {
                    instances.put(mode, rsp = new RetrofitManager(mode));
                }
            }
        }
        return rsp;
    }
    
    public NetworkListenerAdapter getListener() {
        return listener;
    }
    
    public void setListener(NetworkListenerAdapter listener) {
        this.listener = listener;
    }
    
    public void setGson(Gson gson) {
        this.gson = gson;
    }
    
    /**
     * Synchronized, which also guards the plain HashMaps used by getRetrofit. For example, prefix
     * "p/" with unnamed.QuestionApi gives the key "p/|unnamed.QuestionApi".
     */
    public synchronized <T> T getService(String apiPrefix, Class<T> service) {
        String key = apiPrefix + "|" + service.getName();
        Object rsp = services.get(key);
        if (rsp == null) {
            services.put(key, rsp = createProxy(getRetrofit(apiPrefix), service));
        }
        return (T) rsp;
    }
    
    private Retrofit createRetrofit(String apiPrefix) {
        // A missing Gson falls back to a default instance; the RxJava2 adapter lets service
        // methods return Observables.
        return new Retrofit.Builder()
                .baseUrl(apiPrefix)
                .addConverterFactory(GsonConverterFactory.create(gson == null ? new Gson() : gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createClient())
                .build();
    }
    
    private OkHttpClient createClient() {
        // Application interceptors run in the order they are added, so LoggingInterceptor's url
        // rewrite and User-Agent are in place before the cookie, request and server interceptors
        // see the request. NetworkInterceptor runs only for requests that reach the network.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .followRedirects(false)
                .dns(HybridDns.INSTANCE)
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new ServerInterceptor())
                .addNetworkInterceptor(new NetworkInterceptor());
        // configureClient runs last, so the listener can override any setting made above.
        if (listener != null) {
            listener.configureClient(okHttpClientBuilder);
        }
        return okHttpClientBuilder.build();
    }
    
    private Interceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // logEnabled is checked on each message, so it gates output at the moment of
                // logging.
                if (logEnabled) {
                    Log.i("RetrofitUtils", message);
                }
            }
        });
        // BASIC level logs request lines and response codes, without headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return loggingInterceptor;
    }
    
    private Retrofit getRetrofit(String apiPrefix) {
        Retrofit retrofit = retrofits.get(apiPrefix);
        if (retrofit == null) {
            retrofit = createRetrofit(apiPrefix);
            retrofits.put(apiPrefix, retrofit);
        }
        return retrofit;
    }
    
    private <T> T createProxy(final Retrofit retrofit, final Class<T> service) {
        if (mode == ThreadMode2.IDENTITY) {
            return retrofit.create(service);
        }
        // Each call is forwarded to a service from retrofit.create, and its result passes through
        // mode.transform.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, @Nullable Object[] args) throws Throwable {
                // Object methods such as toString, equals and hashCode are invoked on the handler
                // itself rather than forwarded.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object data = method.invoke(retrofit.create(service), args);
                return mode.transform(data);
            }
        });
    }
    
}
