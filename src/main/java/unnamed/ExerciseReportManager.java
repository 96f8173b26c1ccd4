/*
 * Lazily created singleton that serves exercise reports by issuing a synchronous ExerciseReportApi
 * call. Instances come only from getInstance, which uses double-checked locking on the class, and
 * the volatile field makes the fully built instance visible to other threads.
 */
package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

public class ExerciseReportManager extends QuestionDataCache {
    private static volatile ExerciseReportManager instance;


    private ExerciseReportManager() {
    }


    public static ExerciseReportManager getInstance() {
        if (instance == null) {
            synchronized ((ExerciseReportManager.class)) {
                if (instance == null) {
                    instance = new ExerciseReportManager();
                }
            }
        }
        return instance;
    }


    @Override
    public ExerciseReport fetchExerciseReport(int courseId, int exerciseId,
                                              String paramToken)
            throws RequestAbortedException, ApiException {
        ExerciseReport report = null;
        try {
            // A decode failure is printed and swallowed, so the caller gets null; aborted requests
            // and API errors propagate through the throws clause.
            report = (ExerciseReport) new ExerciseReportApi(courseId, exerciseId, paramToken).syncCall(null);
        } catch (DecodeResponseException e) {
            e.printStackTrace();
        }

        return report;
    }
}
