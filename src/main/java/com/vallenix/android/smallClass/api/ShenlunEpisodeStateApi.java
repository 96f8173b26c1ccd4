/*
 * Loads exercise state for a single episode. It mirrors ExerciseStateApi, but its URL is built
 * from an episode id alone, with no prefix.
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

public class ShenlunEpisodeStateApi extends BaseFormApi<RequestParams, List<ShenlunEpisodeStateApi.ApiResult>> {
    public ShenlunEpisodeStateApi(long episodeId) {
        // getDefaultLectureStateUrl takes only the episode id, so unlike ExerciseStateApi no
        // course prefix is involved.
        super(LectureUrls.getDefaultLectureStateUrl(episodeId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public List<ApiResult> decodeResponse(String content) throws DecodeResponseException {
        return parseShenlunEpisodeStates(content);
    }

    public List<ApiResult> parseShenlunEpisodeStates(String content) throws DecodeResponseException {
        Gson gson = GsonHelper.getGson();
        // The TypeToken keeps the ApiResult element type so Gson can decode the top-level JSON
        // array into typed objects.
        Type listType = new TypeToken<ArrayList<ApiResult>>(){}.getType();
        return gson.fromJson(content, listType);
    }

    /**
     * Same fields as ExerciseStateApi.ApiResult but a separate type, so lists from the two APIs
     * cannot be swapped without conversion.
     */
    public static class ApiResult extends BaseData {
        public ExerciseState summary;
        public List<ExerciseState> items;
    }
}
