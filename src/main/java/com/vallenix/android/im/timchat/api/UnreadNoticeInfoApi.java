package com.vallenix.android.im.timchat.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.GsonHolder;
import unnamed.ImApiUrls;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class UnreadNoticeInfoApi extends ObjectApi {

    public UnreadNoticeInfoApi(String counterGroupId) {
        super(ImApiUrls.getUnreadUrl(counterGroupId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(content, ApiResult.class);
    }

    public class ApiResult extends BaseData {
        private int unReadCount;

        public int getUnReadCount() {
            return unReadCount;
        }
    }
}
