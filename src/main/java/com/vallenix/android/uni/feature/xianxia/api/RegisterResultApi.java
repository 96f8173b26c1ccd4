/*
 * Asks whether the user is enrolled in one lecture. The URL is built from the course prefix and
 * the lecture id, and the request sends no form fields. decodeResponse passes the body to
 * parseResult, which maps the JSON onto ApiResult with the shared Gson instance.
 */
package com.vallenix.android.uni.feature.xianxia.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ApiUrls;
import unnamed.GsonHelper;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class RegisterResultApi extends ObjectApi<RequestParams.EmptyParams, RegisterResultApi.ApiResult> {
    public RegisterResultApi(String prefix, long lectureId) {
        super(ApiUrls.getRegisterResultUrl(prefix, lectureId),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String response) throws DecodeResponseException {
        return parseResult(response);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData{
        /**
         * Gson leaves this false when the reply has no enrolled field, so a missing value reads as
         * not enrolled.
         */
        private boolean enrolled;
        public boolean isEnrolled() {
            return enrolled;
        }

    }

}
