/*
 * Requests one page of a category's exercise list from a URL built from the course id, type and
 * paging values, and sends an empty form. The JSON body is decoded into an ApiResult that holds a
 * cursor and a list of exercises. Offline caching is on, and the cache key mixes the user id with
 * three version values from the course version sync, so a change to any of them gives a different
 * key.
 */
package com.vallenix.android.uni.feature.exercise.history;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;

import java.util.ArrayList;

import unnamed.BaseFormApi;
import unnamed.ApiParams;
import unnamed.CourseVersionSync;
import unnamed.CategoryExerciseUrls;
import unnamed.JsonUtils;
import unnamed.UserSession;

public class ExerciseHistoryApi extends BaseFormApi {

    public ExerciseHistoryApi(int courseId, int type, int paging) {
        super(CategoryExerciseUrls.categoryExercisesUrl( courseId, type, paging), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String rawData)
            throws DecodeResponseException {
        return parseApiResult(rawData);
    }

    /**
     * Gson matches JSON fields to cursor and datas by name, so a body without datas leaves that
     * field null.
     */
    protected ApiResult parseApiResult(String raw) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(raw, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private int cursor;
        private ArrayList<Exercise> datas;

        public int getCursor() {
            return cursor;
        }

        public void setCursor(int cursor) {
            this.cursor = cursor;
        }

        public ArrayList<Exercise> getDatas() {
            // A null list becomes a new empty list, so callers can loop without a null check.
            // Items added to that returned list are not kept.
            if (datas == null) {
                return new ArrayList<>();
            }
            return datas;
        }

        public void setDatas(ArrayList<Exercise> datas) {
            this.datas = datas;
        }

    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion currentVersion = CourseVersionSync.getInstance().getCurrentVersion();
        // For example, user 7 with versions 3, 5 and 1 gives the key "7_3_5_1".
        return String.format("%s_%s_%s_%s", UserSession.getInstance().getUserId(),
                currentVersion.getLastAnswerVersion(), currentVersion.getLastCommitVersion(),
                currentVersion.getQuizSwitchVersion());
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}
