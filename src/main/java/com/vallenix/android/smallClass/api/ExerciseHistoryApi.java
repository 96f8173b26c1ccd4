/*
 * Requests one page of a lecture's exercise history. The cursor and limit go into the URL, and the
 * reply is mapped leniently into an ApiResult whose datas entries each wrap one Exercise.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHolder;
import unnamed.LectureUrls;
import unnamed.RequestParams;

public class ExerciseHistoryApi extends BaseFormApi<RequestParams, ExerciseHistoryApi.ApiResult> {
    public ExerciseHistoryApi(String episodeApePrefix, long lectureId, int cursor, int limit) {
        // The cursor and limit are encoded into the URL itself, and the form body is always the
        // shared empty instance.
        super(LectureUrls.getRecExercisesUrl(episodeApePrefix, lectureId, cursor, limit), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String content) throws DecodeResponseException {
        return parseExerciseHistory(content);
    }

    public ApiResult parseExerciseHistory(String content) throws DecodeResponseException {
        // Uses the lenient Gson from GsonHolder, unlike the strict getGson used by the sibling
        // episode APIs.
        Gson gson = GsonHolder.getLenientGson();
        return gson.fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * Copied from the response's cursor field, and 0 when the field is absent.
         */
        public int cursor;
        public List<ExerciseWrapper> datas;
    }

    public static class ExerciseWrapper extends BaseData {
        /**
         * Maps the JSON key "exerciseVO" to this field, so renaming the Java field does not change
         * parsing.
         */
        @SerializedName("exerciseVO")
        public Exercise exercise;
    }
}
