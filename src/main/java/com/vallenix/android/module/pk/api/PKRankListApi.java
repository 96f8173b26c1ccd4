/*
 * Requests one page of a rank chart. The course set, chart type, page number and page size all go
 * in the URL, and the form body is empty. Gson decodes the JSON response into ApiResult, which
 * holds the chart and the current user's entry.
 */
package com.vallenix.android.module.pk.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.PkApiUrls;
import unnamed.RequestParams;

/**
 * One page of a PK rank chart of the given type, with the current user's own entry.
 */
public class PKRankListApi extends BaseFormApi<RequestParams, PKRankListApi.ApiResult> {

    public PKRankListApi(String courseSet, int type, int toPage, int pageSize) {
        super(PkApiUrls.rankChartsUrl(courseSet, type, toPage, pageSize), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected ApiResult decodeResponse(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private Chart chartVO;
        private PKUser userVO;

        public Chart getChartVO() {
            return chartVO;
        }

        public PKUser getUserVO() {
            return userVO;
        }
    }

    public static class Chart extends BaseData {
        private PKUser[] list;

        public PKUser[] getList() {
            // An absent list becomes an empty array, so callers can loop over it without a null
            // check. chartVO and userVO themselves can still be null.
            return list == null ? new PKUser[0] : list;
        }
    }
}
