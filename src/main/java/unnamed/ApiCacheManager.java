/*
 * Stores and reads small string values, and integers kept as decimal strings, in the
 * ApiResultCache table through an ORMLite DAO from DbHelper. When hasUserId is true, the key is
 * combined with the current user id by ApiResultCache.composeKey, so each user gets separate rows.
 * If getUserIdOrThrow raises NotLoginException, reads return an empty string and writes return
 * false. Both reading and saving look up the row by its key column, so a save updates the existing
 * row instead of adding another. The shorter int helpers and incrementCounter default to per-user
 * keys.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.uni.storage.table.ApiResultCache;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.Date;

public class ApiCacheManager {
    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static ApiCacheManager instance = new ApiCacheManager();
    private static final String TAG = ApiCacheManager.class.getName();

    public static ApiCacheManager getInstance() {
        return instance;
    }

    public String getCachedContent(String key, boolean hasUserId) {
        // An empty string is returned when no row matches, the user is not logged in, or the query
        // throws SQLException.
        String content = "";
        try {
            int userId = 0;
            if (hasUserId) {
                UserSession userSession = UserSession.getInstance();
                userId = userSession.getUserIdOrThrow();
            }
            RuntimeExceptionDao<ApiResultCache, String> dao = DbHelper.getDao(ApiResultCache.class);
            String key_ = hasUserId ? ApiResultCache.composeKey(key, userId) : key;
            ApiResultCache apiResultCache = dao.queryBuilder().where().eq("key", key_).queryForFirst();
            if (apiResultCache != null) {
                content = apiResultCache.getContent();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NotLoginException e) {
            e.printStackTrace();
        }
        return content;
    }

    public int getCachedInt(String key) {
        return readCachedInt(key, true);
    }

    public int readCachedInt(String key, boolean hasUserId) {
        int size = 0;
        try {
            // Empty content gives 0. Non-numeric content makes Integer.valueOf throw, and the
            // catch logs it and also leaves 0.
            if (!StringUtils2.isEmpty(getCachedContent(key, hasUserId))) {
                size = Integer.valueOf(getCachedContent(key, hasUserId));
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "key: " + key + "  " + e.getMessage());
        }
        return size;
    }

    public boolean saveCachedInt(String key, int content) {
        return saveCachedInt(key, content, true);
    }

    public boolean saveCachedInt(String key, int content, boolean hasUserId) {
        return saveCachedContent(key, String.valueOf(content), hasUserId);
    }

    public boolean saveCachedContent(String key, String content, boolean hasUserId) {
        try {
            int userId = 0;
            if (hasUserId) {
                UserSession userSession = UserSession.getInstance();
                userId = userSession.getUserIdOrThrow();
            }
            RuntimeExceptionDao<ApiResultCache, String> dao = DbHelper.getDao(ApiResultCache.class);
            String key_ = hasUserId ? ApiResultCache.composeKey(key, userId) : key;

            // Looking up first keeps one row per key. A found row gets new content and mtime;
            // otherwise a new row is created with the composed key.
            ApiResultCache cache = dao.queryBuilder().where().eq("key", key_).queryForFirst();
            if (cache == null) {
                cache =
                        new ApiResultCache();
                cache.setKey(key_);
            }
            cache.setContent(content);
            cache.setMtime(new Date());
            dao.createOrUpdate(cache);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NotLoginException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean incrementCounter(String key) {
        return incrementCounter(key, true);
    }

    public boolean incrementCounter(String key, boolean hasUserId) {
        // A missing or unparsable value counts as 0, so the first increment stores "1" and a
        // stored "4" becomes "5".
        return saveCachedInt(key, this.readCachedInt(key, hasUserId) + 1, hasUserId);
    }
}
