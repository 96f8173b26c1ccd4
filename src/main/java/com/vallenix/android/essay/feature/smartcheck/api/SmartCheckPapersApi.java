/*
 * Requests the list of smart-check papers with paging details and turns on the offline cache,
 * keyed on the user and three app version stamps. decodeResponse delegates to parseResult, which
 * maps the JSON onto ApiResult, a paper list plus PageInfo. The only constructor is protected and
 * passes null for both URL and params to BaseFormApi.
 */
package com.vallenix.android.essay.feature.smartcheck.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.smartcheck.data.SmartCheckPaper;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.AppConfig;
import unnamed.AppInfoService;
import unnamed.BaseFormApi;
import unnamed.HasCategoryId;
import unnamed.JsonUtils;
import unnamed.UserSession;

public class SmartCheckPapersApi extends BaseFormApi implements HasCategoryId{

    @Override
    public Object decodeResponse(String rawData) throws DecodeResponseException {
        return parseResult(rawData);
    }

    protected ApiResult parseResult(String rawData) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(rawData, ApiResult.class);
    }

    @Override
    public String apiName() {
        // Uses the fully qualified class name, whereas the histories API returns the simple name.
        return SmartCheckPapersApi.class.getName();
    }

    public static class ApiResult extends BaseData {
        private List<SmartCheckPaper> list;
        private PageInfo pageInfo;

        /**
         * Has no accessors in this class; its four paging counters are filled only from the JSON.
         */
        public static class PageInfo extends BaseData {
            private int currentPage;
            private int pageSize;
            private int totalItem;
            private int totalPage;
        }

        public List<SmartCheckPaper> getList() {
            return list;
        }

        public PageInfo getPageInfo() {
            return pageInfo;
        }
    }

    @Override
    public int getCategoryId() {
        return AppConfig.getInstance().getVersion();
    }

    @Override
    public String getOfflineCacheVersionKey() {
        // Joins four values with underscores; for example, user 42 with versions 7, 3 and 9 gives
        // "42_7_3_9". A change in any of the four gives a different key.
        return UserSession.getInstance().getUserId() + "_" +
                AppInfoService.getInstance().getAppInfo().getLastCommitVersion() + "_" +
                AppInfoService.getInstance().getAppInfo().getLastAnswerVersion() + "_" +
                AppInfoService.getInstance().getAppInfo().getGlobalVersion();
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    protected SmartCheckPapersApi() {
        super(null, null);
    }
}
