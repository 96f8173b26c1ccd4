/*
 * Requests one page of logistics items by offset and size, and decodes the JSON reply into
 * ApiResult, a list of LogisticsItem plus a total. parseObject passes the response to parseResult,
 * which calls GsonHelper.fromJsonBuffer with ApiResult.class. Both constructors are protected, so
 * only subclasses or classes in this package can create a request.
 */
package com.vallenix.android.uni.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.LogisticsItem;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class LogisticsApi extends JsonObjectApi {

    public static class ApiResult extends BaseData {
        private List<LogisticsItem> datas;
        private int total;

        public void setDatas(List<LogisticsItem> datas) {
            this.datas = datas;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<LogisticsItem> getDatas() {
            return datas;
        }

        public int getTotal() {
            return total;
        }
    }

    @Override
    public Object parseObject(HttpResponse response) throws DecodeResponseException {
        return parseResult(response);
    }

    protected LogisticsApi(int offset) {
        // Uses a default page size of 20. For example, new LogisticsApi(40) asks for items from
        // offset 40 with size 20.
        this(offset, 20);
    }

    protected LogisticsApi(int offset, int size) {
        // offset and size go only into the URL from KeApiUrls.getLogisticsListUrl; the form is
        // empty.
        super(KeApiUrls.getLogisticsListUrl(offset, size), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected ApiResult parseResult(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ApiResult.class);
    }
}
