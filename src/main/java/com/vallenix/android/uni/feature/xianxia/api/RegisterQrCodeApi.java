/*
 * Requests the registration QR code for one lecture and turns the JSON reply into an ApiResult
 * that carries the image data. The URL is built from the course prefix and the lecture id, and the
 * request sends no form fields. decodeResponse passes the raw body to parseResult, which maps it
 * with the shared Gson instance.
 */
package com.vallenix.android.uni.feature.xianxia.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ApiUrls;
import unnamed.GsonHelper;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class RegisterQrCodeApi extends ObjectApi<RequestParams.EmptyParams, RegisterQrCodeApi.ApiResult> {
    public RegisterQrCodeApi(String prefix, long lectureId) {
        super(ApiUrls.getRegisterQrCodeUrl(prefix, lectureId),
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
         * Gson leaves this null when the reply has no imageData field.
         */
        private String imageData;

        public String getImageData() {
            return imageData;
        }
    }

    @Override
    public String apiName() {
        return RegisterQrCodeApi.class.getSimpleName();
    }
}
