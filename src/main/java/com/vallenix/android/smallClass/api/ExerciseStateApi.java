/*
 * Loads per-course exercise state for a lecture. The response body is a top-level JSON array, and
 * each element decodes to an ApiResult with one summary ExerciseState and a list of item states.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.smallClass.data.ExerciseState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.LectureUrls;
import unnamed.RequestParams;

public class ExerciseStateApi extends BaseFormApi<RequestParams, List<ExerciseStateApi.ApiResult>> {
    public ExerciseStateApi(String episodeApePrefix, long lectureId) {
        // The URL comes from LectureUrls.getLectureStateUrl using the prefix and lecture id, and
        // the form is always empty.
        super(LectureUrls.getLectureStateUrl(episodeApePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public List<ApiResult> decodeResponse(String content) throws DecodeResponseException {
        return parseExerciseStates(content);
    }

    public List<ApiResult> parseExerciseStates(String content) throws DecodeResponseException {
        Gson gson = GsonHelper.getGson();
        // The anonymous TypeToken subclass keeps the ArrayList<ApiResult> element type that
        // erasure would drop. Without it, Gson could not build typed ApiResult elements from the
        // array.
        Type listType = new TypeToken<ArrayList<ApiResult>>(){}.getType();
        return gson.fromJson(content, listType);
    }

    public static class ApiResult extends BaseData {
        public ExerciseState summary;
        public List<ExerciseState> items;
    }
}
