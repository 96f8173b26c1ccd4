/*
 * Fetches question export settings for a prefix and decodes the raw response text with Gson into
 * QuestionExportConfig. Here the override is decodeResponse, which receives a String, not the
 * HttpResponse used by the other request classes. It hands the text to parseConfig.
 */
package com.vallenix.android.uni.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.BaseFormApi;
import unnamed.ExerciseApiUrls;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class QuestionExportConfigApi extends BaseFormApi {

    public static class QuestionExportConfig extends BaseData implements Serializable {
        @SerializedName("maxPrint")
        private int memberQuestionExportCount;
        @SerializedName("errorPrint")
        private int questionExportCount;

        private int status;

        public int getQuestionExportCount() {
            return questionExportCount;
        }

        public boolean isMember() {
            // Only status 1 counts as member; 0 and any other value return false.
            return status == 1;
        }

        public int getMemberQuestionExportCount() {
            return memberQuestionExportCount;
        }

        public boolean canPrint() {
            // Depends only on the maxPrint count being positive, not on status. A reply with
            // maxPrint 3 and status 0 still returns true.
            return getMemberQuestionExportCount() > 0;
        }
    }

    @Override
    public Object decodeResponse(String responseText) throws DecodeResponseException {
        return parseConfig(responseText);
    }

    public QuestionExportConfigApi(String prefix) {
        super(ExerciseApiUrls.getErrorPrintUrl(prefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected QuestionExportConfig parseConfig(String responseText) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(responseText, QuestionExportConfig.class);
    }
}
