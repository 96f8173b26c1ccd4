/*
 * Requests the launcher ad entries for one category and subcategory, and decodes the JSON reply
 * into ApiResult, which holds a list of DatasEntity records and a total. The constructor builds
 * the URL through AndroidUrls.getLauncherUrl with an empty form. parseObject, the base-class hook
 * that receives the HttpResponse, hands the work to parseResult, which passes the response and
 * ApiResult.class to GsonHelper.fromJsonBuffer. Offline caching is switched on and given a fixed
 * cache time.
 */
package com.vallenix.android.uni.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.AndroidUrls;
import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.RequestParams;

public class AdLauncherApi extends JsonObjectApi {
    private String scope;

    /**
     * Root of the decoded reply. datas carries this response's entries and total the count the
     * server sends; nothing here keeps total equal to datas.size().
     */
    public static class ApiResult extends BaseData {
        private List<DatasEntity> datas;
        private int total;

        public void setDatas(List<DatasEntity> datas) {
            this.datas = datas;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DatasEntity> getDatas() {
            return datas;
        }

        public int getTotal() {
            return total;
        }

        public class DatasEntity extends BaseData {
            private long startTime;
            private String content;
            private int courseSetId;
            private int id;
            private long createdTime;
            private int status;
            private String imageUrl;
            private long endTime;

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCourseSetId(int courseSetId) {
                this.courseSetId = courseSetId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setCreatedTime(long createdTime) {
                this.createdTime = createdTime;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public long getStartTime() {
                return startTime;
            }

            public String getContent() {
                return content;
            }

            public int getCourseSetId() {
                return courseSetId;
            }

            public int getId() {
                return id;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public int getStatus() {
                return status;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }

    @Override
    public Object parseObject(HttpResponse response) throws DecodeResponseException {
        // Returns the typed ApiResult as an Object, so typed decoding stays in the protected
        // parseResult, which a subclass can override.
        return parseResult(response);
    }

    /**
     * Only category and subCategory reach the URL. scope is kept in a field and plays no part in
     * the request.
     */
    public AdLauncherApi(String scope, int category, int subCategory) {
        super(AndroidUrls.getLauncherUrl(category, subCategory), RequestParams.EMPTY_FORM_INSTANCE);
        this.scope = scope;
    }

    protected ApiResult parseResult(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ApiResult.class);
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    @Override
    public int getCacheTime() {
        // A fixed 14400 that does not depend on scope or category; BannerApi returns 2678400 for
        // the same setting.
        return 14400;
    }
}
