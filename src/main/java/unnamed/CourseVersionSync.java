/*
 * Tracks per-user data versions for courses and course sets, read from response headers after API
 * calls, and reacts when the server reports newer ones. checkVersion parses the headers and
 * compares them with the stored version for the course. For each newer part it starts a data sync,
 * a cache invalidation or a user-data refresh, then merges and saves the result in KvTable.
 * getVersion combines the course-level and course-set-level records. syncData applies server diffs
 * to the course caches, while the syncing flag makes overlapping calls return false.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.SyncData;
import com.vallenix.android.uni.data.SyncItem;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Response;

public class CourseVersionSync extends AbstractStore {

    private static final String tag = "cov";

    /**
     * Set only while syncData runs; a call that sees it set returns false at once.
     */
    private boolean syncing;

    private static volatile CourseVersionSync instance;

    @Override
    protected AppPreferences getPreferences() {
        return getPrefsStore();
    }

    @Override
    protected ServerTimeDelta getServerTimeDelta() {
        return getCache();
    }

    private CourseVersionSync() {
    }

    public static CourseVersionSync getInstance() {
        if (instance == null) {
            synchronized (CourseVersionSync.class) {
                if (instance == null) {
                    instance = new CourseVersionSync();
                }
            }
        }
        return instance;
    }

    /**
     * Runs after an API response and does nothing for logged-out users or for responses about a
     * course other than the current one.
     */
    public void checkVersion(AbstractApi abstractApi, Response response) {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        // APIs implementing HasCategoryId name the course they fetched; other responses are
        // attributed to the current course.
        boolean hasCourseSet = abstractApi instanceof HasCategoryId;

        if (hasCourseSet && ((HasCategoryId) abstractApi).getCategoryId() != CourseManager.getInstance().getCurrentCourseId()) {
            return;
        }

        CacheVersion v = parseVersion(response);
        if (v == null) {
            return;
        }

        int userId = UserSession.getInstance().getUserId();
        int courseId = CourseManager.getInstance().getCurrentCourseId();
        if (hasCourseSet) {
            courseId = ((HasCategoryId) abstractApi).getCategoryId();
        }
        // Without a prefix for the course, only quiz-switch changes are acted on; global and
        // last-commit changes are still merged and saved but trigger nothing.
        boolean hasPrefix = !StringUtil.isEmpty(CourseManager.getInstance().getPrefixById(courseId));
        CacheVersion oldVersion = getVersion(courseId);
        // With no stored version there is nothing to compare, so the first response only seeds
        // storage. Example: stored global 3, header global 5 and a prefix present runs syncData
        // with the stored version.
        if (oldVersion != null) {
            if (hasPrefix && v.getGlobalVersion() > oldVersion.getGlobalVersion()) {
                syncData(courseId, oldVersion);
            }

            if (v.getQuizSwitchVersion() > oldVersion.getQuizSwitchVersion()) {
                invalidate(userId);
            }

            if (hasPrefix && v.getLastCommitVersion() > oldVersion.getLastCommitVersion()) {
                CacheManager.getInstance().refreshUserData(courseId, userId);
            }
        }

        // New entries override old ones key by key, so keys missing from this response keep their
        // stored values.
        CacheVersion newVersion = mergeVersions(v, oldVersion);

        // The cache-version header sends storage to the course key. Otherwise a course-set header
        // stores under the current course-set prefix. A response carrying only the data-version
        // header saves nothing.
        if (!StringUtil.isEmpty(response.header("X-Yuantiku-Cache-Version"))) {
            saveCourseVersion(courseId, newVersion);
        } else if (!StringUtil.isEmpty(response.header("X-Yuantiku-CourseSet-Version"))) {
            saveCourseSetVersion(CourseSetManager3.getInstance().getCurrentPrefix(), newVersion);
        }
    }

    public CacheVersion getCurrentVersion() {
        CacheVersion currentVersion = getVersion(CourseManager.getInstance().getCurrentCourseId());
        if (currentVersion == null) {
            currentVersion = new CacheVersion(CourseManager.getInstance().getCurrentCourseId());
        }
        return currentVersion;
    }

    /**
     * When the course has no record of its own, the course-set version for the current prefix
     * fills in. When both exist, the course record's quiz-switch entry (key s) is raised to the
     * larger of the two. Returns null when neither is stored.
     */
    public CacheVersion getVersion(int courseId) {
        CacheVersion courseSetVersion = loadCourseSetVersion(CourseSetManager3.getInstance().getCurrentPrefix());
        CacheVersion courseVersion = loadCourseVersion(courseId);
        if (courseVersion == null) {
            if (courseSetVersion != null) {
                courseVersion = courseSetVersion;
            }
        } else {
            if (courseSetVersion != null) {
                courseVersion.setVersion("s", Math.max(courseVersion.getQuizSwitchVersion(), courseSetVersion.getQuizSwitchVersion()));
            }
        }
        return courseVersion;
    }

    /**
     * Returns null when none of the three version headers is present. The data-version header
     * becomes the global entry. The course-set header is parsed before the cache header, so a key
     * found in both ends with the cache header's value.
     */
    private static CacheVersion parseVersion(Response response) {
        String dataVersion = response.header("X-Yuantiku-Data-Version");
        String courseSetVersion = response.header("X-Yuantiku-CourseSet-Version");
        String cacheVersion = response.header("X-Yuantiku-Cache-Version");
        if (StringUtil.isEmpty(dataVersion) && StringUtil.isEmpty(courseSetVersion) && StringUtil.isEmpty(cacheVersion)) {
            return null;
        }
        CacheVersion version = new CacheVersion(CourseManager.getInstance().getCurrentCourseId());
        if (!StringUtil.isEmpty(dataVersion)) {
            version.setVersion("global", Long.valueOf(dataVersion));
        }
        if (!StringUtil.isEmpty(courseSetVersion)) {
            parseVersionHeader(version, courseSetVersion);
        }
        if (!StringUtil.isEmpty(cacheVersion)) {
            parseVersionHeader(version, cacheVersion);
        }
        return version;
    }

    /**
     * Example: new {global=5} and old {global=3, s=2} merge into {global=5, s=2}. A null or empty
     * side returns the other unchanged. The merged object takes the current course id, not the
     * course passed to checkVersion.
     */
    private static CacheVersion mergeVersions(CacheVersion newVersion, CacheVersion oldVersion) {
        if (newVersion == null || newVersion.isEmpty()) {
            return oldVersion;
        }
        if (oldVersion == null || oldVersion.isEmpty()) {
            return newVersion;
        }
        CacheVersion merged = new CacheVersion(CourseManager.getInstance().getCurrentCourseId());
        // oldKeys holds the keys of newVersion; membership in it decides which side supplies each
        // value.
        Set<String> oldKeys = newVersion.keys();
        Set<String> keys = new HashSet<String>();
        keys.addAll(oldKeys);
        keys.addAll(oldVersion.keys());

        for (String key : keys) {
            if (oldKeys.contains(key)) {
                merged.setVersion(key, newVersion.getVersion(key));
            } else {
                merged.setVersion(key, oldVersion.getVersion(key));
            }
        }

        return merged;
    }

    /**
     * Splits on semicolons into key=value parts. A part is used only when the key before "=" is
     * non-empty and a value follows, so "a=" and "=4" are skipped. Keys are trimmed; values go to
     * ChineseNumbers.parseLong unchanged. Example: "s=3;c=7" sets s to 3 and c to 7.
     */
    private static void parseVersionHeader(CacheVersion version, String courseSetVersion) {
        for (String part : courseSetVersion.split(";")) {
            int index = part.indexOf("=");
            if (index > 0 && index + 1 < part.length()) {
                version.setVersion(part.substring(0, index).trim(), ChineseNumbers.parseLong(part.substring(index + 1)));
            }
        }
    }

    private void saveCourseSetVersion(String courseSet, CacheVersion version) {
        KvTable.getInstance().put(courseSetKey(courseSet), version);
    }

    private CacheVersion loadCourseSetVersion(String courseSet) {
        return KvTable.getInstance().get(courseSetKey(courseSet), CacheVersion.class);
    }

    private void saveCourseVersion(int courseId, CacheVersion version) {
        KvTable.getInstance().put(courseKey(courseId), version);
    }

    private CacheVersion loadCourseVersion(int courseId) {
        return KvTable.getInstance().get(courseKey(courseId), CacheVersion.class);
    }

    /**
     * Both storage keys embed the current user id, so versions are kept per user as well as per
     * course or course set.
     */
    private static String courseSetKey(String courseSet) {
        return String.format("%s_%s_%s", "ti.version.courseset", UserSession.getInstance().getUserId(), courseSet);
    }

    private static String courseKey(int courseId) {
        return String.format("%s_%s_%s", "ti.version.course", UserSession.getInstance().getUserId(), courseId);
    }

    /**
     * Drops the exercise cache, the common preferences and the user's cache; checkVersion calls it
     * when the quiz-switch version grows.
     */
    public void invalidate(int userId) {
        getCache().reset();
        getPrefsStore().clearCommonPreferences();
        CacheManager.getInstance().clearUserCache(userId);
    }

    /**
     * Requests the server's diff since the stored global version, then applies each section in
     * turn. A discarded all-data section clears the course cache. Question and keypoint sections
     * are merged using their discard flag. A discarded course section clears the course data and
     * the stored keypoint tree, then broadcasts a course reload. Any exception is logged and
     * yields false.
     */
    private synchronized boolean syncData(int courseId, CacheVersion version) {
        if (syncing) {
            return false;
        }
        syncing = true;
        SyncData data;

        // The exercise cache is reset before the request, so it is cleared even when the sync
        // fails.
        getCache().reset();
        try {
            data = (SyncData) new SyncDataApi(courseId, version.getGlobalVersion()).syncCall(null);
            SyncItem item = data.getAllData();
            if (item != null && item.isDiscard()) {
                // 重要版本更新，清空所有数据
                CacheManager.getInstance().clearCourseCache(courseId);
            }
            item = data.getQuestionData();
            if (item != null) {
                CacheManager.getInstance().syncQuestions(courseId, item.isDiscard(), item.getDiff());
            }

            item = data.getKeypointData();
            if (item != null) {
                CacheManager.getInstance().syncKeypoints(courseId, item.isDiscard(), item.getDiff());
            }

            // 知识点树数据在此不做处理
            item = data.getKeypointTreeData();
            if (item != null) {
                item.isDiscard();
            }

            item = data.getCourseData();
            if (item != null) {
                if (item.isDiscard()) {
                    // 课程数据已更新
                    CacheManager.getInstance().clearCourseData(courseId);
                    getPrefsStore().clearCourseKeypointTree(courseId);
                    LoginErrorHandler.getInstance().getCurrentActivity().getContextDelegate().sendBroadcast("reload.course");
                }
            }

            item = data.getPaperListData();
            if (item != null) {
                item.isDiscard();
            }
            return true;
        } catch (Exception e) {
            LogUtils.error(this, e);
            return false;
        } finally {
            // Runs on success and on failure alike, so later checks can sync again.
            syncing = false;
        }
    }

    public void clearCache() {
        CacheManager.getInstance().clearAll();
        getSession().onReset();
    }

    protected ExerciseCacheManager getCache() {
        return (ExerciseCacheManager) super.getServerTimeDelta();
    }

    protected PreferenceManager getPrefsStore() {
        return (PreferenceManager) super.getPreferences();
    }

}
