package com.vallenix.android.module.pk.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.PKHistoryInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.PkApiUrls;
import unnamed.RequestParams;

/**
 * One page of the user's past PKs, from the given cursor. The result's cursor is where the next
 * page starts (negative when there is none).
 */
public class PKHistoryListApi extends BaseFormApi<RequestParams, PKHistoryListApi.ApiResult> {

    public PKHistoryListApi(String courseSet, int cursor, int limit) {
        super(PkApiUrls.historyListUrl(courseSet, cursor, limit), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult decodeResponse(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private int cursor;
        private List<PKHistoryInfo> datas;

        public int getCursor() {
            return cursor;
        }

        public List<PKHistoryInfo> getDatas() {
            return datas;
        }
    }
}
