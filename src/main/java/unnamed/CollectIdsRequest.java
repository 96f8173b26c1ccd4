/*
 * Asks the server which of a list of ids are collected, getting back an integer list from the
 * collects URL, and allows that reply to be cached offline.
 */
package unnamed;

import com.vallenix.android.uni.data.CacheVersion;

public class CollectIdsRequest extends IntegerListApi<RequestParams.EmptyParams> implements HasCategoryId {
    private String baseUrl;

    public CollectIdsRequest(String tiku, int[] ids) {
        super(QuestionUrls.collectsUrl(tiku, ids), RequestParams.EMPTY_FORM_INSTANCE);
        this.baseUrl = tiku;
    }

    @Override
    public int getCategoryId() {
        return CourseManager.getInstance().getCurrentCourseId();
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // The key joins user id and the global, quiz-switch and collect versions, e.g. user 7 with
        // versions 1, 2, 3 gives "7_1_2_3", so a change in any of them yields a different cache
        // key.
        CacheVersion cacheVersion = CourseVersionSync.getInstance().getCurrentVersion();
        return String.format("%s_%s_%s_%s",
                UserSession.getInstance().getUserId(),
                cacheVersion.getGlobalVersion(),
                cacheVersion.getQuizSwitchVersion(),
                cacheVersion.getCollectVersion());
    }
}
