/*
 * Requests the live episodes of one lecture, using a URL built from a prefix and lectureId, and
 * parses the JSON reply with the shared Gson into an ApiResult whose datas list holds Episode
 * entries. decodeResponse delegates straight to parseApiResult.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.InterviewUrls;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class LiveEpisodeListApi extends ObjectApi {

    public LiveEpisodeListApi(String prefix, long lectureId) {
        super(InterviewUrls.currentLiveListUrl(prefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String rawData) throws DecodeResponseException {
        return parseApiResult(rawData);
    }

    public ApiResult parseApiResult(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public static class ApiResult extends DataInfo {

        /**
         * Left null by Gson when the reply has no datas key, so check it before iterating.
         */
        private List<Episode> datas;

        public List<Episode> getDatas() {
            return datas;
        }
    }
}
