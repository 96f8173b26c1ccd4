/*
 * Fetches a list of users for one course set from the PK match-list URL and decodes the JSON body
 * with the shared Gson instance. The request sends an empty form; the course set travels only in
 * the URL.
 */
package com.vallenix.android.module.pk.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.account.data.BaseUserInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.PkApiUrls;
import unnamed.RequestParams;

/**
 * Users whose nicknames the match screen shows while it waits for a rival.
 */
public class MatchInfoListApi extends BaseFormApi<RequestParams, MatchInfoListApi.ApiResult> {

    public MatchInfoListApi(String courseSet) {
        super(PkApiUrls.matchListUrl(courseSet), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult decodeResponse(String content) throws DecodeResponseException {
        // A body without a users key still decodes, and getUsers then returns null.
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private List<BaseUserInfo> users;

        public List<BaseUserInfo> getUsers() {
            return users;
        }
    }
}
