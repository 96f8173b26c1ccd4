/*
 * Requests the config for one content id and content type, and decodes the whole response body
 * into an ApiResult that carries the two names. The id and type are put into the query string by
 * ApiUrl.kefuNameMapping. getCacheTime reports 600 for this request.
 */
package com.easemob.helpdeskdemo.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.GsonHolder;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class GetKefuNameMappingApi extends ObjectApi<RequestParams.EmptyParams, GetKefuNameMappingApi.ApiResult>
{
    public GetKefuNameMappingApi(String chapterId, int type)
    {
        super(ApiUrl.kefuNameMapping(chapterId, type), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public int getCacheTime()
    {
        return 600;
    }

    @Override
    public ApiResult decodeResponse(String responseText) throws DecodeResponseException
    {
        // The lenient Gson parses the whole body into ApiResult, and any field absent from the
        // JSON stays null.
        return GsonHolder.getLenientGson().fromJson(responseText, ApiResult.class);
    }

    /**
     * Holds the two names read from the response, and each getter returns null when its field was
     * absent.
     */
    public class ApiResult extends BaseData
    {
        private String keFuName;

        private String robotName;

        public String getKeFuName()
        {
            return keFuName;
        }

        public String getRobotName()
        {
            return robotName;
        }
    }
}
