/*
 * Requests a page of weekly interview replays, starting at start and holding len items, and
 * decodes each item's JSON into a WeeklyInterviewSummary with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.uni.feature.interviewTraining.data.WeeklyInterviewSummary;

public class WeeklyInterviewSummaryRequest extends PagedListApi<RequestParams.EmptyParams, WeeklyInterviewSummary> {
    public WeeklyInterviewSummaryRequest(String episodeType, int start, int len) {
        super(InterviewUrls.weeklyReplayUrl(episodeType, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public WeeklyInterviewSummary decodeItem(String rawData) {
        return parseSummary(rawData);
    }

    public WeeklyInterviewSummary parseSummary(String rawData) {
        return GsonHelper.getGson().fromJson(rawData, WeeklyInterviewSummary.class);
    }
}
