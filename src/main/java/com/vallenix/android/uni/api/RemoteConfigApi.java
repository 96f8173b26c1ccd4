/*
 * Fetches the app's remote configuration from KeApiUrls.getAppsConfigUrl with an empty form and
 * decodes the JSON reply into ApiResult. Its data field holds a RemoteConfig. parseObject
 * delegates to parseResult, which uses GsonHelper.fromJsonBuffer, and offline caching is enabled.
 * It sets no cache time of its own.
 */
package com.vallenix.android.uni.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.RemoteConfig;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class RemoteConfigApi extends JsonObjectApi {

    public class ApiResult extends DataInfo {
        /**
         * Named data, so it binds to the JSON key data. The getter and setter expose it as the
         * config.
         */
        RemoteConfig data;

        public RemoteConfig getConfig() {
            return data;
        }

        public void setConfig(RemoteConfig data) {
            this.data = data;
        }
    }

    @Override
    public Object parseObject(HttpResponse response) throws DecodeResponseException {
        return parseResult(response);
    }

    public RemoteConfigApi() {
        super(KeApiUrls.getAppsConfigUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected ApiResult parseResult(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ApiResult.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }
}
