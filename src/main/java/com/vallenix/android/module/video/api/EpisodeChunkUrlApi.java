/*
 * Requests the download addresses for a chosen set of replay chunks of one episode and decodes the
 * JSON reply. The constructor builds the full request URL from the tag, ids, replay path, chunk id
 * list and version, so the form body stays empty. parseObject turns the reply into ApiResult,
 * whose datas list holds one ChunkData per returned chunk with its id, replay version, a single
 * url and a urls list.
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

public class EpisodeChunkUrlApi extends JsonObjectApi<RequestParams.EmptyParams, EpisodeChunkUrlApi.ApiResult> {

    public EpisodeChunkUrlApi(String tag, long liveId, long episodeId, String replayPath,
            List<Integer> chunkIds, int version) {
        super(EpisodeUrlBuilder
                .replayMediaPathUrl(tag, liveId, episodeId, replayPath, chunkIds, version),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult parseObject(HttpResponse response) throws DecodeResponseException {
        // Gson reads straight from the response buffer and binds by field name, so renaming a
        // field in ApiResult or ChunkData silently leaves it unset instead of failing to compile.
        return GsonHelper.fromJsonBuffer(response, ApiResult.class);
    }

    public class ApiResult extends DataInfo {

        private List<ChunkData> datas;

        public List<ChunkData> getDatas() {
            return datas;
        }

        public void setDatas(List<ChunkData> datas) {
            this.datas = datas;
        }
    }

    public class ChunkData extends BaseData {

        private int chunkId;
        private int replayVersion;
        private String url;
        private List<String> urls;

        public int getChunkId() {
            return this.chunkId;
        }

        public int getReplayVersion() {
            return this.replayVersion;
        }

        public String getUrl() {
            return this.url;
        }

        public List<String> getUrls() {
            return this.urls;
        }
    }
}
