/*
 * Looks up one URL for an episode's stroke data from the course, class and episode ids; the reply
 * is a flat object whose url field is read directly, with no DataInfo wrapper around it.
 */
package com.vallenix.android.module.video.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.EpisodeUrlBuilder;
import unnamed.GsonHolder;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class EpisodeLiveStrokeDataUrlApi extends ObjectApi<RequestParams.EmptyParams, EpisodeLiveStrokeDataUrlApi.ApiResult> {
    public EpisodeLiveStrokeDataUrlApi(long courseId, int classId, int episodeId) {
        super(EpisodeUrlBuilder.strokeDataUrl(courseId, classId, episodeId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String rawData) throws DecodeResponseException {
        // Uses the lenient Gson instance, so slightly malformed JSON is still accepted here.
        return GsonHolder.getLenientGson().fromJson(rawData, ApiResult.class);
    }

    public class ApiResult extends BaseData {

        String url;

        public String getUrl() {
            return url;
        }
    }
}
