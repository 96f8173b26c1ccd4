/*
 * Fetches the watch state of a lecture's episodes. The constructor builds the request URL from a
 * prefix and lecture id, sends an empty form, and decodeResponse maps the JSON through
 * parseEpisodeState into an ApiResult with two episode lists.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import java.util.List;

import unnamed.GsonHolder;
import unnamed.LectureUrls;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class EpisodeStateApi extends ObjectApi<RequestParams, EpisodeStateApi.ApiResult> {

    @Override
    public ApiResult decodeResponse(String content) throws DecodeResponseException {
        return parseEpisodeState(content);
    }

    /**
     * LectureUrls.getEpisodeWatchInfoUrl combines both arguments into the URL, so each instance is
     * bound to one lecture.
     */
    public EpisodeStateApi(String episodeApePrefix, long lectureId) {
        super(LectureUrls.getEpisodeWatchInfoUrl(episodeApePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public ApiResult parseEpisodeState(String content) throws DecodeResponseException {
        Gson gson = GsonHolder.getGson();
        return gson.fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * Like latestLivingEpisodes, this stays null rather than empty when the response omits the
         * key.
         */
        public List<Episode> unwatchedEpisodes;

        /**
         * [直播中]课程list
         */
        public List<Episode> latestLivingEpisodes;
    }
}
