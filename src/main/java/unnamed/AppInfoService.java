package unnamed;

import com.vallenix.android.essay.logic.cache.CacheVersion;

/**
 * Gives the essay module the app's current cache versions. The app registers a provider at start;
 * until then every version reads as 0.
 */
public class AppInfoService {

    public interface CacheVersionProvider {
        CacheVersion get();
    }

    private static volatile AppInfoService instance;

    private CacheVersionProvider cacheVersionProvider;

    public static AppInfoService getInstance() {
        if (instance == null) {
            synchronized (AppInfoService.class) {
                if (instance == null) {
                    instance = new AppInfoService();
                }
            }
        }
        return instance;
    }

    public void setCacheVersionProvider(CacheVersionProvider provider) {
        this.cacheVersionProvider = provider;
    }

    /** The current cache versions, read fresh from the provider on each call. */
    public CacheVersion getAppInfo() {
        CacheVersionProvider provider = cacheVersionProvider;
        CacheVersion version = provider != null ? provider.get() : null;
        return version != null ? version : new CacheVersion();
    }
}
