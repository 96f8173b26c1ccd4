/*
 * Fetches the detail of one weekly interview for an episode type and decodes the body with
 * GsonHelper.fromJson2, where the sibling requests call the shared Gson instance directly.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.interviewTraining.data.UserWeeklyInterview;

public class UserWeeklyInterviewRequest extends ObjectApi<RequestParams.EmptyParams, UserWeeklyInterview> {
    @Override
    public UserWeeklyInterview decodeResponse(String rawData) throws DecodeResponseException {
        return parseResponse(rawData);
    }

    public UserWeeklyInterviewRequest(String episodeType, long weekInterviewId) {
        super(InterviewUrls.weeklyDetailUrl(episodeType, weekInterviewId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public UserWeeklyInterview parseResponse(String rawData) throws DecodeResponseException {
        return GsonHelper.fromJson2(rawData, UserWeeklyInterview.class);
    }
}
