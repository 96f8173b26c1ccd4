/*
 * Requests a report for one exercise from the URL that MiniMkdsUrls.getReportUrl builds from the
 * course and exercise ids. It sends an optional paramToken and fullStatus=1 as form parameters,
 * and the decodeResponse override turns the JSON text into an ExerciseReport with the shared Gson
 * instance.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

public class ExerciseReportApi extends BaseFormApi {

    @Override
    public Object decodeResponse(String s) throws DecodeResponseException {
        return parseExerciseReport(s);
    }

    public ExerciseReportApi(int courseId, int exerciseId, String paramToken) {
        super(MiniMkdsUrls.getReportUrl(courseId, exerciseId), buildParams(paramToken));
    }

    protected ExerciseReport parseExerciseReport(String s) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(s, ExerciseReport.class);
    }

    private static RequestParams buildParams(String paramToken) {
        RequestParams params = new RequestParams();
        // A null or empty token is left out entirely instead of being sent as an empty value,
        // while fullStatus is always added.
        if (!TextUtils.isEmpty(paramToken)) {
            params.addParam("paramToken", paramToken);
        }
        // 带入完整信息
        params.addParam("fullStatus", 1);
        return params;
    }
}
