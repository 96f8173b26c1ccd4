/*
 * Sends a nickname change as a form and decodes the server's reply into a numeric result code and
 * a message. The code can be compared against the constants in ApiResult.
 */
package com.vallenix.android.module.account.api;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ApiUrls3;
import unnamed.FormApi;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class UpdateSettingsApi extends FormApi<UpdateSettingsApi.NicknameParams, UpdateSettingsApi.ApiResult> {
    @Override
    public ApiResult decodeResponse(String content) throws DecodeResponseException {
        return parseApiResult(content);
    }

    public UpdateSettingsApi(String nickname) {
        super(ApiUrls3.getSettingsUrl(), new NicknameParams(nickname));
    }

    public ApiResult parseApiResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    /**
     * The constants name the code values a caller can test for. code is an int, so a reply without
     * one decodes to 0, which matches none of them.
     */
    public static class ApiResult extends BaseData {
        public static final int SUCC = 1;
        public static final int NICK_TOO_LONG = 31;
        public static final int NICK_FORBIDEN = 32;
        public static final int NICK_EXISTS = 33;
        public static final int NICK_EMPTY = 34;
        public static final int ERROR = 999;

        public int code;
        public String msg;
    }

    public static class NicknameParams extends RequestParams {
        public NicknameParams(String nickname) {
            // A null or empty nickname adds nothing, leaving the form without parameters.
            if (!TextUtils.isEmpty(nickname)) {
                addParam("nickname", nickname);
            }
        }
    }
}
