/*
 * Requests a page of brief report history and maps the JSON reply onto a cursor plus a list of
 * BriefReport. The constructor builds the URL from limit, userId, version and courseId and sends
 * an empty form. decodeResponse hands the raw text to parseResult, which uses the shared Gson
 * instance to fill ApiResult.
 */
package com.vallenix.android.essay.feature.smartcheck.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.smartcheck.data.BriefReport;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseFormApi;
import unnamed.ExerciseApiPath;
import unnamed.HasCategoryId;
import unnamed.ApiParams;
import unnamed.JsonUtils;

public class SmartCheckHistoriesApi extends BaseFormApi<ApiParams.EmptyParams, SmartCheckHistoriesApi.ApiResult> implements HasCategoryId{

    @Override
    public ApiResult decodeResponse(String rawData) throws DecodeResponseException {
        return parseResult(rawData);
    }

    /**
     * The URL builder takes its arguments in a different order from this constructor: limit,
     * userId, version, courseId.
     */
    public SmartCheckHistoriesApi(int courseId, int userId, int version, int limit) {
        super(ExerciseApiPath.briefReportsUrl(limit, userId, version, courseId),
                ApiParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * Protected so a subclass can change parsing; fields missing from the JSON keep their Java
     * defaults, such as cursor 0 and datas null.
     */
    protected ApiResult parseResult(String rawData) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(rawData, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private int cursor;
        private List<BriefReport> datas;

        public int getCursor() {
            return cursor;
        }

        public List<BriefReport> getDatas() {
            return datas;
        }
    }

    @Override
    public String apiName() {
        return SmartCheckHistoriesApi.class.getSimpleName();
    }

    @Override
    public int getCategoryId() {
        // Returns the app-wide version from AppConfig, not the version passed to the constructor.
        return AppConfig.getInstance().getVersion();
    }
}
