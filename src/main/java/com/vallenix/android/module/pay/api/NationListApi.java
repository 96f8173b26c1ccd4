/*
 * Posts to the nation URL with an empty form and uses Gson to decode the reply into ApiResult,
 * whose only added field is a list of strings.
 */
package com.vallenix.android.module.pay.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.PayApiUrls;
import unnamed.RequestParams;

public class NationListApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String rawData) throws DecodeResponseException {
        // Delegates to parseResponse, so a subclass can change the parsing while the framework
        // still calls decodeResponse.
        return parseResponse(rawData);
    }

    public NationListApi() {
        super(PayApiUrls.getNationUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected ApiResult parseResponse(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public static class ApiResult extends DataInfo {
        /**
         * Gson leaves this null when the JSON has no matching field, so callers see null rather
         * than an empty list.
         */
        private List<String> datas;

        public List<String> getDatas() {
            return datas;
        }

        public void setDatas(List<String> datas) {
            this.datas = datas;
        }
    }
}
