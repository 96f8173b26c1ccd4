/*
 * Requests the location of an episode's replay metadata for a given data version. The constructor
 * builds the URL once and sends an empty body. parseObject reads the response buffer into
 * ApiResult, whose data is a MetaPathInfo with one url and a list of urls.
 */
package com.vallenix.android.module.video.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.EpisodeUrlBuilder;
import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.RequestParams;

public class EpisodeMetaUrlApi extends JsonObjectApi<RequestParams.EmptyParams, EpisodeMetaUrlApi.ApiResult> {

    public EpisodeMetaUrlApi(String tag, long liveId, long episodeId, int dataVersion) {
        super(EpisodeUrlBuilder.replayMetaPathUrl(tag, liveId, episodeId, dataVersion), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult parseObject(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ApiResult.class);
    }

    public class ApiResult extends DataInfo {

        private MetaPathInfo data;

        public MetaPathInfo getData() {
            return data;
        }
    }

    public class MetaPathInfo extends BaseData {

        String url;
        List<String> urls;

        public String getUrl() {
            return this.url;
        }

        /**
         * Only url has a setter, so callers can swap the main address after decoding; urls can be
         * filled only by Gson.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public List<String> getUrls() {
            return urls;
        }
    }
}
