/*
 * Fetches a lecture's summary. The URL is built from a prefix and lecture id, and the JSON reply
 * is decoded into an ApiResult with the student number and a course prefix, both kept as strings.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import unnamed.GsonHolder;
import unnamed.LectureUrls;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class SmallClassSummaryApi extends ObjectApi<RequestParams, SmallClassSummaryApi.ApiResult> {

    @Override
    public ApiResult decodeResponse(String content) throws DecodeResponseException {
        return parseSummary(content);
    }

    public SmallClassSummaryApi(String apePrefix, long lectureId) {
        // Each instance is tied to the lecture whose prefix and id are passed here, and the form
        // is always empty.
        super(LectureUrls.getLectureSummaryUrl(apePrefix, lectureId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public ApiResult parseSummary(String content) throws DecodeResponseException {
        Gson gson = GsonHolder.getGson();
        return gson.fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        public String studentNumber;
        /**
         * Returned as a plain string. Nothing here checks that it matches the apePrefix passed to
         * the constructor.
         */
        public String apeCoursePrefix;
    }
}
