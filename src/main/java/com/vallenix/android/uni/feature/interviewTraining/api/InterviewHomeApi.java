/*
 * Fetches the interview-training home data from the URL InterviewUrls builds from a prefix, and
 * turns the JSON reply into one ApiResult. That result holds the weekly summary plus the live and
 * upcoming daily interview lists. decodeResponse simply hands the raw text to parseApiResult,
 * which parses it with the shared Gson instance.
 */
package com.vallenix.android.uni.feature.interviewTraining.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.WeeklyInterviewSummary;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.InterviewUrls;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class InterviewHomeApi extends ObjectApi {

    public InterviewHomeApi(String prefix) {
        super(InterviewUrls.homeUrl(prefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String rawData) throws DecodeResponseException {
        // Returns the typed ApiResult as a plain Object to fit the overridden signature; callers
        // wanting the type can call parseApiResult directly.
        return parseApiResult(rawData);
    }

    public ApiResult parseApiResult(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public static class ApiResult extends BaseData {

        /**
         * Filled by Gson from the matching JSON key; a key missing from the reply leaves this
         * field, and either list below, null.
         */
        private WeeklyInterviewSummary weeklyInterview;
        private List<UserDailyInterview> liveDailyInterviews;
        private List<UserDailyInterview> upcomingDailyInterviews;

        public WeeklyInterviewSummary getWeeklyInterview() {
            return weeklyInterview;
        }

        public List<UserDailyInterview> getLiveDailyInterviews() {
            return liveDailyInterviews;
        }

        public List<UserDailyInterview> getUpcomingDailyInterviews() {
            return upcomingDailyInterviews;
        }
    }
}
