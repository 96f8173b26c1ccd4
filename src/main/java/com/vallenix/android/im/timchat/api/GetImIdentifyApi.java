package com.vallenix.android.im.timchat.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.im.timchat.model.ImSignature;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseFormApi;
import unnamed.GsonHolder;
import unnamed.ImApiUrls;
import unnamed.RequestParams;

public class GetImIdentifyApi extends BaseFormApi<RequestParams, GetImIdentifyApi.ApiResult> {

    public GetImIdentifyApi() {
        this(true);
    }

    public GetImIdentifyApi(boolean isVip) {
        super(ImApiUrls.getSignatureUrl(isVip ? 1 : 0), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(content, ApiResult.class);
    }

    public class ApiResult extends DataInfo {
        private ImSignature data;

        public ImSignature getSignature() {
            return data;
        }
    }
}
