/*
 * Holds the remote configuration and answers whether lectures are visible for the current course
 * prefix. The constructor loads any stored config once, and refreshConfig replaces it when a
 * network response arrives. Until one of them has supplied a config, isLectureVisible returns
 * false.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.uni.api.RemoteConfigApi;
import com.vallenix.android.uni.data.RemoteConfig;

import java.util.List;

public class RemoteConfigCache extends BaseDataController {
    private static volatile RemoteConfigCache instance = null;

    private RemoteConfig config;

    public static RemoteConfigCache getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigCache.class) {
                if (instance == null) {
                    instance = new RemoteConfigCache();
                }
            }
        }
        return instance;
    }

    private RemoteConfigCache() {
        RemoteConfigApi.ApiResult cache  = (RemoteConfigApi.ApiResult) new RemoteConfigApi().getOffilneCache();
        if (cache != null) {
            config = cache.getConfig();
        }
    }

    public void refreshConfig() {
        new RemoteConfigApi() {
            @Override
            public void onSuccess(Object response) {
                handleResult((ApiResult) response);
            }

            protected void handleResult(final ApiResult result) {
                // super.onSuccess runs before the field is replaced, so the base class still
                // handles the response as usual.
                super.onSuccess(result);
                config = result.getConfig();
            }
        }.call(null, AbstractApi.CacheType.IGNORE_OFFLINE_CACHE);
    }

    /**
     * Returns false when there is no config or no lecture filter. Otherwise it returns true only
     * if the filter list contains the current course prefix.
     */
    public boolean isLectureVisible() {
        if (config == null) {
            return false;
        }
        return isInLectureFilter(config.getParams().getLectureFilter());
    }

    private boolean isInLectureFilter(List<String> lectureFilter) {
        if (lectureFilter == null) {
            return false;
        }
        return lectureFilter.contains(CourseSetManager3.getInstance().getCurrentPrefix());
    }

}
