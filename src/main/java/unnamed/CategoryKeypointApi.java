/*
 * Fetches a keypoint tree for one category and decodes the response as QKeypoint. The filter picks
 * the error, collected or notes URL. It also picks the extra versions added to the offline cache
 * key, so cached trees are kept apart per user, version and filter. Offline caching is turned on.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.list.QKeypoint;

public class CategoryKeypointApi extends ObjectListApi implements HasCategoryId {
    private final int categoryId;
    private int subjectId = 0;
    private ListCategoriesApi.Filter filter;

    @Override
    protected Object parseItem(HttpResponse response) throws DecodeResponseException {
        return this.decodeKeypoint(response);
    }

    public CategoryKeypointApi(int categoryId, ListCategoriesApi.Filter filter, int subjectId) {
        // The URL is computed by the static buildUrl before any field is set, since super must be
        // called first.
        super(buildUrl(categoryId, filter, subjectId), null);
        this.categoryId = categoryId;
        this.filter = filter;
        this.subjectId = subjectId;
    }

    public CategoryKeypointApi(int categoryId, ListCategoriesApi.Filter filter) {
        // subjectId defaults to 0, which only affects the ERROR URL and cache key.
        this(categoryId, filter, 0);
    }

    protected QKeypoint decodeKeypoint(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, QKeypoint.class);
    }

    @Override
    public int getCategoryId() {
        return this.categoryId;
    }

    public static String buildUrl(int categoryId, ListCategoriesApi.Filter filter, int subjectId) {
        // Only ERROR, COLLECT and NOTES are accepted. Any other filter throws RuntimeException,
        // and a null filter fails on the switch itself.
        switch(filter) {
            case ERROR:
                return ExerciseApiUrls.getErrorKeypointTreeUrl(categoryId, subjectId);
            case COLLECT:
                return ExerciseApiUrls.getCollectKeypointTreeUrl(categoryId, subjectId);
            case NOTES:
                return ExerciseApiUrls.getNotesKeypointTreeUrl(categoryId, subjectId);
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion version = CourseVersionSync.getInstance().getCurrentVersion();
        // Example: user 7, global version 3 and quiz-switch version 2 give 7_3_2. ERROR with error
        // version 5 and subject 9 then gives 7_3_2_5_9; COLLECT with collect version 4 gives
        // 7_3_2_4.
        String key = String.format("%s_%s_%s", UserSession.getInstance().getUserId(), version.getGlobalVersion(), version.getQuizSwitchVersion());
        switch(filter) {
            case ERROR:
                // Only the error key includes subjectId, so the same category with different
                // subjects caches separately only under ERROR.
                key = String.format("%s_%s_%s", key, version.getErrorVersion(), this.subjectId);
                break;
            case COLLECT:
                key = String.format("%s_%s", key, version.getCollectVersion());
                break;
            case NOTES:
                key = String.format("%s_%s", key, version.getNoteVersion());
                break;
            default:
                throw new RuntimeException();
        }

        return key;
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}
