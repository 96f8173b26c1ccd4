/*
 * Requests a class's pay state from a URL built from the course prefix and class id, passing the
 * shared empty form. decodeResponse hands the raw body to parseResult, which maps it with the
 * shared Gson instance into ApiResult. The detail page reads the paid flag, buyer count and sale
 * status from getData.
 */
package com.vallenix.android.uni.feature.mijuan;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class MijuanPayInfoApi extends BaseFormApi {

    public MijuanPayInfoApi(String coursePrefix, long classId) {
        // Both inputs go into the URL; the form passed is the shared empty instance.
        super(KeApiUrls.getSecretPaperUrl(coursePrefix, classId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public ApiResult parseResult(String rawData) {
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    @Override
    public Object decodeResponse(String rawData) throws DecodeResponseException {
        return parseResult(rawData);
    }

    public class ApiResult extends DataInfo {
        /**
         * Gson fills this from the response's data field by name.
         */
        MijuanPayInfo data;

        public MijuanPayInfo getData() {
            return data;
        }
    }

    /**
     * 支付情况的类。包含用户是否购买过、售卖起止时间、售卖状态和已购买人数。
     */
    public static class MijuanPayInfo extends BaseData {
        //是否购买。
        private boolean isPaid;
        //已购买人数。
        private int studentCount;
        //售卖截止时间。
        private long stopSaleTime;
        private int studentLimit;
        //售卖状态。-1 或 1 时用户不能购买。
        private int saleStatus;
        private long startSaleTime;

        /**
         * Gson writes these fields directly by name, not through the setters, so renaming a field
         * stops that value from being parsed.
         */
        public void setIsPaid(boolean isPaid) {
            this.isPaid = isPaid;
        }

        public void setStudentCount(int studentCount) {
            this.studentCount = studentCount;
        }

        public void setStopSaleTime(long stopSaleTime) {
            this.stopSaleTime = stopSaleTime;
        }

        public void setStudentLimit(int studentLimit) {
            this.studentLimit = studentLimit;
        }

        public void setSaleStatus(int saleStatus) {
            this.saleStatus = saleStatus;
        }

        public void setStartSaleTime(long startSaleTime) {
            this.startSaleTime = startSaleTime;
        }

        public boolean getIsPaid() {
            return isPaid;
        }

        public int getStudentCount() {
            return studentCount;
        }

        public long getStopSaleTime() {
            return stopSaleTime;
        }

        public int getStudentLimit() {
            return studentLimit;
        }

        public int getSaleStatus() {
            return saleStatus;
        }

        public long getStartSaleTime() {
            return startSaleTime;
        }
    }
}
