/*
 * Requests a map of picture URLs from ApiUrls3's URL with an empty form, and decodes the response
 * body into PicUrls with the shared Gson instance. decodeResponse only delegates to decodePicUrls,
 * which subclasses can override to change the parsing.
 */
package com.vallenix.android.business.common.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.HashMap;

import unnamed.ApiUrls3;
import unnamed.BaseApi;
import unnamed.RequestParams;
import unnamed.JsonMapper;

public class PicUrlsApi extends BaseApi {

    public PicUrlsApi() {
        super(ApiUrls3.getPicUrlsUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return decodePicUrls(content);
    }

    protected PicUrls decodePicUrls(String content) throws DecodeResponseException {
        return JsonMapper.getGson().fromJson(content, PicUrls.class);
    }

    public static class PicUrls extends BaseData {
        /**
         * Gson converts the JSON object's string keys into Integer keys, so a key that is not a
         * number makes parsing fail.
         */
        private HashMap<Integer, String> urls;

        public HashMap<Integer, String> getUrls() {
            return urls;
        }
    }
}
