/*
 * Fetches the server configuration for a live id and tId, decoding the reply into ApiResult, which
 * exposes its data as a ServerConfig. The constructor is protected, so instances are created only
 * from this package or from subclasses.
 */
package com.vallenix.android.module.video.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseFormApi;
import unnamed.EpisodeUrlBuilder;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class LiveServerListApi extends BaseFormApi<RequestParams.EmptyParams, LiveServerListApi.ApiResult> {

    protected LiveServerListApi(String tag, long liveId, int tId) {
        super(EpisodeUrlBuilder.serverConfigUrl(tag, liveId, tId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult decodeResponse(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public static class ApiResult extends DataInfo {
        private ServerConfig data;

        /**
         * The accessor is named serverConfig, but the JSON key that Gson fills is data.
         */
        public ServerConfig getServerConfig() {
            return data;
        }

        public void setServerConfig(ServerConfig data) {
            this.data = data;
        }
    }
}
