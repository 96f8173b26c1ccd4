/*
 * Fetches a single string from the district URL with an empty form and decodes the JSON reply with
 * Gson into ApiResult.
 */
package com.vallenix.android.module.address.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.AddressUrls;
import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class GetDistrictUrlApi extends BaseFormApi {

    public GetDistrictUrlApi() {
        super(AddressUrls.districtUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResponse(content);
    }

    public ApiResult parseResponse(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content,ApiResult.class);
    }

    public static class ApiResult extends DataInfo {

        /**
         * There is no setter; Gson sets this field directly from the JSON member data.
         */
        private String data;

        public String getData(){
            return data;
        }

    }

}
