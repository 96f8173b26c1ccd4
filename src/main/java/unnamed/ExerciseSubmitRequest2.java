/*
 * Submits a user's answers for one exercise as a JSON body and decodes the reply into an
 * ExerciseReport. The constructor builds a new Exercise from the id, version, status and answers,
 * and it builds the URL from the first int and that exercise id. On success the report goes to the
 * base success handler first, and then the stored commit-exercise counter is incremented. The
 * nested callback sends conflict replies to its own hook instead of the normal error path.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

public class ExerciseSubmitRequest2 extends JsonObjectApi2 implements CourseAwareApi {
    private final Exercise exercise;
    private final int id;

    @Override
    protected IJsonable parseJson(HttpResponse httpResponse) throws DecodeResponseException {
        return parseReport(httpResponse);
    }

    public static abstract class ConflictAwareCallback extends SimpleApiCallback<ExerciseReport> {
        // An HTTP 409 (conflict) is reported through onConflict() and counts as handled.
        @Override
        public boolean onHttpError(HttpStatusException httpStatusException) {
            // Any status other than 409 returns false, which leaves the error to the default
            // handling.
            if (httpStatusException.getStatusCode() == 409) {
                onConflict();
                return true;
            }
            return false;
        }

        protected abstract void onConflict();
    }

    @Override
    public void onSuccess(Object obj) {
        handleReport((ExerciseReport) obj);
    }

    public ExerciseSubmitRequest2(int i, Exercise exercise, int i2, UserAnswer[] userAnswerArr, int i3, int i4, ConflictAwareCallback conflictAwareCallback) {
        super(ExerciseApiUrls.getSubmitIncrUrl(i, i2), buildExercise(i2, userAnswerArr, i3, i4), conflictAwareCallback);
        this.id = i;
        this.exercise = exercise;
    }

    protected ExerciseReport parseReport(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, ExerciseReport.class);
    }

    protected void handleReport(ExerciseReport exerciseReport) {
        // The base success handler runs before the counter update, so the callback has already
        // received the report if incrementing throws.
        super.onSuccess(exerciseReport);
        UserSessionManager.getInstance3().getPreferenceManager().incrementCommitExerciseCount();
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String apiName() {
        return ExerciseSubmitRequest2.class.getSimpleName();
    }

    private static Exercise buildExercise(int i, UserAnswer[] userAnswerArr, int i2, int i3) {
        Exercise exercise = new Exercise();
        exercise.setId(i);
        exercise.setVersion(i2);
        exercise.setStatus(i3);
        // Each answer is stored under its question index. An empty array leaves the answers
        // untouched, and a null array throws NullPointerException in the for-each loop.
        for (UserAnswer userAnswer : userAnswerArr) {
            exercise.getUserAnswers().put(userAnswer.getQuestionIndex(), userAnswer);
        }
        return exercise;
    }
}
