/*
 * Requests logistics detail from a URL supplied by the caller and decodes the JSON reply into
 * ApiResult, which adds a list of detail entries to DataInfo. parseObject delegates to
 * parseResult, which uses GsonHelper.fromJsonBuffer. apiName returns the fully qualified class
 * name.
 */
package com.vallenix.android.uni.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.LogisticsDetailKuaidi100;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.RequestParams;

public class LogisticsDetailApi extends JsonObjectApi {
    /**
     * Adds only datas to what DataInfo holds. It has a getter but no setter, so the list is filled
     * by Gson matching the field name datas.
     */
    public static class ApiResult extends DataInfo {
        private List<LogisticsDetailKuaidi100.DataEntity> datas;

        public List<LogisticsDetailKuaidi100.DataEntity> getDatas() {
            return datas;
        }
    }

    @Override
    public Object parseObject(HttpResponse response) throws DecodeResponseException {
        return parseResult(response);
    }

    protected LogisticsDetailApi(String url) {
        // The caller must pass a complete URL, since it is used exactly as given with an empty
        // form.
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public String apiName() {
        return LogisticsDetailApi.class.getName();
    }

    protected ApiResult parseResult(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ApiResult.class);
    }
}
