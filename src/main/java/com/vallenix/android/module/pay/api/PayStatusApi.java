/*
 * Turns a pay-status reply into ApiResult, whose boolean data field is read as isPaid. The
 * protected constructor passes a null URL and null params, and apiName returns null.
 */
package com.vallenix.android.module.pay.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;

public class PayStatusApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String rawData) throws DecodeResponseException {
        return parseResponse(rawData);
    }

    /**
     * Protected, so only subclasses or classes in this package can create an instance.
     */
    protected PayStatusApi() {
        super(null, null);
    }

    protected ApiResult parseResponse(String rawData) throws DecodeResponseException {
        return GsonHelper.fromJson2(rawData, ApiResult.class);
    }

    @Override
    public String apiName() {
        return null;
    }

    public class ApiResult extends DataInfo {
        /**
         * Defaults to false when the reply lacks this field, so a missing value reads as not paid.
         */
        boolean data;

        public boolean isPaid() {
            return data;
        }

        public void setPaid(boolean data) {
            this.data = data;
        }
    }
}
