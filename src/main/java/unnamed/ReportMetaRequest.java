/*
 * Fetches ReportMeta for one exercise and parses the response text with the Gson instance from
 * GsonHelper.getGson. The course id is read from CourseManager when the request is built, so a
 * later course switch does not alter a request that already exists.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.report.ReportMeta;

public class ReportMetaRequest extends BaseFormApi {
    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseReportMeta(content);
    }

    public ReportMetaRequest(int i) {
        super(ExerciseApiUrls.getExerciseReportMetaUrl(CourseManager.getInstance().getCurrentCourseId(), i), RequestParams.EMPTY_FORM_INSTANCE);
    }

    protected ReportMeta parseReportMeta(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ReportMeta.class);
    }
}
