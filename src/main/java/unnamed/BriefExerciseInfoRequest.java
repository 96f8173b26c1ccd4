/*
 * Form request for a category's unfinished exercises, parsed from JSON into BriefExerciseInfo,
 * with offline caching turned on. The cache version key ties a cached response to the user, to the
 * current course's commit, answer and quiz-switch versions, and to the category, so a change in
 * any of them misses the old entry. Empty responses are cached too.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

public class BriefExerciseInfoRequest extends BaseFormApi {

    private final int categoryId;

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parseBriefExerciseInfo(s);
    }

    public BriefExerciseInfoRequest(String prefix, int categoryId) {
        // The URL depends only on prefix; categoryId is kept only for the cache key.
        super(CategoryExerciseUrls.unfinishedCategoryExercisesUrl(prefix), RequestParams.EMPTY_FORM_INSTANCE);
        this.categoryId = categoryId;
    }

    protected BriefExerciseInfo parseBriefExerciseInfo(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, BriefExerciseInfo.class);
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // For example, user 42, versions 5, 9 and 1, and category 7 give "42_5_9_1_7".
        return UserSession.getInstance().getUserId() + "_" +
                CourseVersionSync.getInstance().getCurrentVersion().getLastCommitVersion() + "_" +
                CourseVersionSync.getInstance().getCurrentVersion().getLastAnswerVersion() + "_" +
                CourseVersionSync.getInstance().getCurrentVersion().getQuizSwitchVersion() + "_" + categoryId;
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    @Override
    public boolean isCacheEmptyResponse() {
        return true;
    }
}
