package com.vallenix.android.im.timchat.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.File;

import unnamed.GsonHelper;
import unnamed.ImApiUrls;
import unnamed.MultipartApi;
import unnamed.RequestParams;

public class UploadFileApi extends MultipartApi {
    public UploadFileApi(long messageId, String counterGroupId, String streamId) {
        super(ImApiUrls.getFileUrl(messageId, counterGroupId, streamId),  RequestParams.EMPTY_FORM_INSTANCE);
    }

    public void upload(File file) {
        addFile("file", file);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    protected ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    protected void handleResult(ApiResult result) {
    }

    @Override
    public void onSuccess(Object result) {
        handleResult((ApiResult) result);
    }

    public static class ApiResult extends DataInfo {
        private Boolean data;

        public Boolean getData() {
            return data;
        }
    }
}
