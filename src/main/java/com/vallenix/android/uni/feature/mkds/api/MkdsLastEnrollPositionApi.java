/*
 * Requests the last enrolled position for one jam by sending an empty form to that jam's url, then
 * decodes the JSON reply with the shared Gson instance into a Result holding a list of position
 * metas.
 */
package com.vallenix.android.uni.feature.mkds.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.BaseFormApi;
import unnamed.RequestParams;
import unnamed.JamUrls;

public class MkdsLastEnrollPositionApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String json) throws DecodeResponseException {
        return parseResult(json);
    }

    public MkdsLastEnrollPositionApi(int jamId) {
        super(JamUrls.getLastEnrollPositionUrl(jamId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected Result parseResult(String json) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(json, Result.class);
    }

    public class Result extends BaseData {
        /**
         * Left null when the reply has no metas key, since Gson keeps unset fields at their
         * defaults.
         */
        private List<JamEnrollPositionMeta> metas;

        public List<JamEnrollPositionMeta> getMetas() {
            return metas;
        }

        public void setMetas(List<JamEnrollPositionMeta> metas) {
            this.metas = metas;
        }
    }
}
