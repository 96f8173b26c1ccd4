package com.vallenix.android.im.timchat.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.BaseFormApi;
import unnamed.ImApiUrls;
import unnamed.RequestParams;

public class DownloadFileUrlApi extends BaseFormApi {
    public DownloadFileUrlApi(long messageId) {
        super(ImApiUrls.getFilePathUrl(messageId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    public class ApiResult extends DataInfo {
        private List<String> data;

        public List<String> getData() {
            return data;
        }
    }
}
