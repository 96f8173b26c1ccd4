/*
 * Requests the v2 report for one exercise, always with fullStatus=1 and with a paramToken only
 * when one is given. The response is decoded with Gson into an ExerciseReport. The course type is
 * kept so CourseAwareApi callers can read it back.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

public class ExerciseReportRequest extends JsonObjectApi implements CourseAwareApi {
    private int courseType;

    public static class ReportParams extends RequestParams {
        public ReportParams(String paramToken) {
            addParam("fullStatus", 1);
            // TextUtils.isEmpty is true for both null and "", so neither adds a paramToken.
            if (!TextUtils.isEmpty(paramToken)) {
                addParam("paramToken", paramToken);
            }
        }
    }

    public ExerciseReportRequest(int courseType, int exerciseId, String paramToken) {
        super(ExerciseApiUrls.getExerciseReportV2Url(courseType, exerciseId), new ReportParams(paramToken));
        this.courseType = courseType;
    }

    @Override
    protected Object parseObject(HttpResponse response) throws DecodeResponseException {
        return parseReport(response);
    }

    /**
     * parseObject delegates here, so a subclass overriding this changes how the report is decoded.
     */
    protected ExerciseReport parseReport(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ExerciseReport.class);
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    @Override
    public String apiName() {
        return ExerciseReportRequest.class.getSimpleName();
    }
}
