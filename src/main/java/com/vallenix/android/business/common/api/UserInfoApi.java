/*
 * Decodes a JSON response body into UserInfo with the shared Gson instance; decodeResponse only
 * delegates to decodeUserInfo, which subclasses may override.
 */
package com.vallenix.android.business.common.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseApi;
import unnamed.JsonMapper;

public class UserInfoApi extends BaseApi {

    /**
     * Passes null for both the URL and the request params; being protected, it can only be created
     * by subclasses or by classes in this package.
     */
    protected UserInfoApi() {
        super(null, null);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return decodeUserInfo(content);
    }

    protected UserInfo decodeUserInfo(String content) throws DecodeResponseException {
        return JsonMapper.getGson().fromJson(content, UserInfo.class);
    }

    public static class UserInfo extends BaseData {
        /**
         * Gson fills these private fields by matching JSON keys to field names; only picName has a
         * getter here.
         */
        private int userId;
        private String nickName;
        private String headUrl;
        private String identity;
        private String email;
        private String phone;
        private long createdTime;
        private String picName;

        public String getPicName() {
            return picName;
        }
    }
}
