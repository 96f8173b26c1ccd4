/*
 * Turns a JSON response into an ApiResult that holds a list of SmallClassApplicantDistrict
 * entries. decodeResponse passes the raw text to parseApplicantDistricts, which maps it with the
 * Gson instance from GsonHelper.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.smallClass.data.SmallClassApplicantDistrict;
import com.google.gson.Gson;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;

/**
 * 招生地市列表
 */

public class ApplicantDistrictListApi extends BaseFormApi {

    /**
     * Gives null for both base-class arguments, so no URL or request parameters are set here.
     * Being protected, it is reachable only from subclasses or this package.
     */
    protected ApplicantDistrictListApi() {
        super(null ,null);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseApplicantDistricts(content);
    }

    protected ApiResult parseApplicantDistricts(String content) throws DecodeResponseException {
        Gson gson = GsonHelper.getGson();
        return gson.fromJson(content, ApiResult.class);
    }

    public class ApiResult extends BaseData {
        /**
         * Gson fills this from the JSON key "datas" and leaves it null when that key is absent.
         */
        private List<SmallClassApplicantDistrict> datas;

        public List<SmallClassApplicantDistrict> getDatas() {
            return datas;
        }
    }
}
