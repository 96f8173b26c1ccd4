/*
 * Fetches where an episode's keynote material is stored. The URL comes from the tag, live id and
 * episode id, the form body is empty, and decodeResponse maps the raw reply string onto ApiResult,
 * whose data holds one url and a urls list.
 */
package com.vallenix.android.module.video.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.EpisodeUrlBuilder;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class EpisodeKeynoteUrlApi extends BaseFormApi<RequestParams.EmptyParams, EpisodeKeynoteUrlApi.ApiResult> {

    public EpisodeKeynoteUrlApi(String tag, int liveId, int episodeId) {
        super(EpisodeUrlBuilder.keynotesPathUrl(tag, liveId, episodeId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult decodeResponse(String rawData) throws DecodeResponseException {
        // Gson fills the package-private fields of Url by name, so changing their names breaks
        // decoding without any compile error.
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public class Url extends BaseData {

        String url;

        public String getUrl() {
            return url;
        }

        List<String> urls;

        public List<String> getUrls() {
            return urls;
        }
    }

    public class ApiResult extends DataInfo {

        private Url data;

        public Url getData() {
            return data;
        }
    }
}
