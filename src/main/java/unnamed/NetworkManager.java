/*
 * Holds one process-wide OkHttpClient and the NetworkConfig listener that customizes it.
 * getInstance and getClient both use double-checked locking on the class, and getClient builds the
 * client only once. The listener must therefore be set before the first getClient call for
 * configureClient and the HTTP cache to take effect. ForeverCache also reads its cache directory
 * through getListener.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkManager {

  public static NetworkManager getInstance() {
    if (instance == null) {
      synchronized (NetworkManager.class) {
        if (instance == null) {
          instance = new NetworkManager();
        }
      }
    }
    return instance;
  }

  private static volatile NetworkManager instance;
  /**
   * volatile so that threads skipping the lock see a fully built client.
   */
  private volatile OkHttpClient client;
  private NetworkManager.NetworkConfig listener;

  public NetworkConfig getListener() {
    return listener;
  }

  public void setListener(NetworkConfig listener) {
    this.listener = listener;
  }

  private NetworkManager() {
  }

  public OkHttpClient getClient() {
    if (client == null) {
      synchronized (NetworkManager.class) {
        if (client == null) {
          OkHttpClient.Builder builder = new OkHttpClient.Builder()
          .connectTimeout(10, TimeUnit.SECONDS)
          .writeTimeout(10, TimeUnit.SECONDS)
          .readTimeout(20, TimeUnit.SECONDS)
          .pingInterval(10, TimeUnit.SECONDS)
          .followRedirects(false)
          .dns(HybridDns.INSTANCE)
          .addInterceptor((new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
              // Customize the request
              Request request = chain.request().newBuilder().header("User-Agent", "vallenix-android").build();
              return chain.proceed(request);
            }
          }))
          .addInterceptor(new ServerInterceptor());
          // configureClient runs after the defaults, so the listener can change the settings above
          // or add to them.
          if (listener != null) {
            NetworkConfig networkConfig = listener;
            networkConfig.configureClient(builder);
          }
          // A 5 MiB (5242880 bytes) HTTP cache under "<cacheDir>/http" is added only when the
          // listener returns a cache directory that StringUtils2.isEmpty does not reject.
          if (listener != null && !StringUtils2.isEmpty(listener.getCacheDirPath())) {
            File cacheFile = new File(listener.getCacheDirPath() + "/http");
            builder.cache(new Cache(cacheFile, 5 * 1024 * 1024));
          }
          client = builder.build();
        }
      }
    }
    return client;
  }

  /**
   * Callbacks supplied by the host; only interceptResponse has a default, which returns false.
   */
  public interface NetworkConfig {
    void configureClient(OkHttpClient.Builder builder);

    boolean isDebugMode();

    void setUserId(String userId);

    void runOnMain(Runnable runnable);

    void refreshSession();

    String getCacheDirPath();

    boolean shouldRetry(SyncCallable call);

    void onResponse(SyncCallable call, Response response, Object result);

    boolean handleHttpError(HttpStatusException exception);

    String transformUrl(String url);

    boolean isTrustedHost(String host);

    void saveCookies(List<Cookie> cookies);

    List<Cookie> loadCookies();

    void clearSession();

    default boolean interceptResponse(Response response) {
      return false;
    }
  }
}
