/*
 * Asks the server for a lecture code tied to one lecture and one user lecture video, then parses
 * the JSON reply with the shared Gson into an ApiResult whose nested Code carries the lectureCode
 * string. The constructor is protected, so only subclasses or classes in this package can create
 * the request.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.InterviewUrls;
import unnamed.RequestParams;

public class PcCodeApi extends BaseFormApi {

    protected PcCodeApi(String prefix, long lectureId, int userLectureVideoId) {
        super(InterviewUrls.lectureCodeUrl(prefix, lectureId, userLectureVideoId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String rawData) throws DecodeResponseException {
        return parseApiResult(rawData);
    }

    protected ApiResult parseApiResult(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public class ApiResult extends DataInfo {

        /**
         * Null when the reply lacks a data object; getData().getLectureCode() would then throw, so
         * check it first.
         */
        private Code data;

        public Code getData() {
            return data;
        }

        public class Code extends BaseData {

            private String lectureCode;

            public String getLectureCode() {
                return lectureCode;
            }
        }
    }
}
