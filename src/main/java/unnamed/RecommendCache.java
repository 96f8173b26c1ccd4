/*
 * Caches one tab's recommendation list in plugin storage, keyed by tab and by user, together with
 * a save timestamp and a banner. The list is loaded once at construction and kept in memory.
 * getInfos syncs it at most once per instance for the recommend fragment. addInfos merges new
 * entries at the front or the end and saves at most 100. isCacheExpired compares the stored
 * timestamp against one hour.
 */
package unnamed;

import com.vallenix.android.moment.list.RecommendSyncUtils;
import com.vallenix.android.moment.list.data.RecommendBanner;
import com.vallenix.android.moment.list.data.RecommendInfo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecommendCache {

    private final PluginRegistry.PluginStorage storage;

    private List<RecommendInfo> infos;
    /**
     * Set after the first sync so that getInfos syncs at most once per instance.
     */
    private boolean synced = false;

    public RecommendCache(PluginRegistry.PluginStorage storage, int tabId) {
        this.storage = storage;
        infos = loadInfos(tabId);
    }

    public List<RecommendInfo> getInfos(int tabId, boolean isRecommendFragment) {
        if (isRecommendFragment && !synced) {
            infos = RecommendSyncUtils.syncSafely(infos);
            // The synced list is saved without refreshing the timestamp, so syncing does not
            // extend the cache's one-hour lifetime.
            saveInfos(tabId, infos, false);
            synced = true;
        }
        return infos;
    }

    public void addInfos(int tabId, List<RecommendInfo> moreInfos, boolean refresh) {
        if (refresh) {
            // On refresh, hidden entries are filtered out of the existing list and the new entries
            // are put in front unfiltered. On load-more, the new entries are copied, filtered and
            // appended.
            MomentViews.removeHiddenRecommends(infos);
            infos.addAll(0, moreInfos);
        } else {
            List<RecommendInfo> realInfos = new LinkedList<>();
            realInfos.addAll(moreInfos);
            MomentViews.removeHiddenRecommends(realInfos);
            infos.addAll(realInfos);
        }
        int maxCount = 100;
        // Only the first 100 entries are saved, while memory keeps all of them: 80 cached plus 30
        // new leaves 110 in memory and 100 in storage. This save also refreshes the timestamp.
        saveInfos(tabId, infos.subList(0, Math.min(infos.size(), maxCount)), true);
    }

    public void clearCache(int tabId) {
        // Stores null for the list but leaves the timestamp alone, so expiry still follows the
        // last timestamped save.
        saveInfos(tabId, null, false);
    }

    public boolean isCacheExpired(int tabId) {
        Long cacheTime = storage.getValue(cacheKey("time", tabId), long.class);
        // The cache counts as expired when no timestamp exists or when more than 3,600,000 ms have
        // passed since it was written.
        return cacheTime == null
                || System.currentTimeMillis() - cacheTime > TimeUnit.HOURS.toMillis(1);
    }

    private List<RecommendInfo> loadInfos(int tabId) {
        List<RecommendInfo> infos;
        try {
            TypeToken<List<RecommendInfo>> type = new TypeToken<List<RecommendInfo>>() {};
            infos = storage.getValue(cacheKey("recommend.infos", tabId), type.getType());
            if (infos == null) {
                infos = new LinkedList<>();
            }
        }
        catch (Exception ignore) {
            // Any read or parse failure, like a missing value, yields an empty LinkedList, so
            // infos is not null after construction.
            infos = new LinkedList<>();
        }
        return infos;
    }

    public void saveInfos(int tabId, List<RecommendInfo> infos, boolean isUpdateTimeStamp) {
        storage.putValue(cacheKey("recommend.infos", tabId), infos);

        if (isUpdateTimeStamp) {
            storage.putValue(cacheKey("time", tabId), System.currentTimeMillis());
        }
    }

    public void saveBanner(int tabId, RecommendBanner recommendBanner) {
        storage.putValue(cacheKey("recommend.banner", tabId), recommendBanner);
    }

    public RecommendBanner getBanner(int tabId) {
        return storage.getValue(cacheKey("recommend.banner", tabId), RecommendBanner.class);
    }

    /**
     * Keys combine the prefix, the kind, the tab and the current user id, so each user and tab get
     * separate entries.
     */
    private static String cacheKey(String type, int tabId) {
        // Example: type "time", tab 2 gives "com.vallenix.moment._time_2_" followed by the user id.
        return String.format("%s_%s_%s_%s", "com.vallenix.moment.", type, tabId, UserSession.getInstance().getUserId());
    }
}
