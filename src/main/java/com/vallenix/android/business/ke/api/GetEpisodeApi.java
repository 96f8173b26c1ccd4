/*
 * Fetches one episode over HTTP. The constructor builds the request URL from a prefix and the
 * episode id, and parseObject decodes the response body as JSON into an ApiResult whose data field
 * carries the Episode.
 */
package com.vallenix.android.business.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseApi;
import unnamed.EpisodeUrls;
import unnamed.GsonHelper;
import unnamed.HttpResponse;

public class GetEpisodeApi extends BaseApi {

    public GetEpisodeApi(String prefix, long episodeId) {
        super(EpisodeUrls.episodeUrl(prefix, episodeId), null);
    }


    /**
     * parseObject returns this typed result widened to Object, so callers cast it back to
     * ApiResult.
     */
    protected ApiResult decodeApiResult(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ApiResult.class);
    }

    @Override
    public String apiName() {
        return GetEpisodeApi.class.getSimpleName();
    }

    @Override
    public Object parseObject(HttpResponse response) throws DecodeResponseException {
        ApiResult apiResult = decodeApiResult(response);
        return apiResult;
    }

    /**
     * The JSON key must be "data" to fill this field, since the field has no SerializedName.
     * getEpisode returns null when the response has no such key.
     */
    static public class ApiResult extends DataInfo {
        private Episode data;

        public Episode getEpisode() {
            return data;
        }

        public void setEpisode(Episode data) {
            this.data = data;
        }
    }
}
