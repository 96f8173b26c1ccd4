/*
 * Posts user answers to the async exercise-update URL built from prefix and mkdsId, leaving all
 * sending to SubmitAnswersRequest2.
 */
package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;

/**
 * 试卷更新。
 */
public class ExerciseUpdateApi extends SubmitAnswersRequest2 {

    public ExerciseUpdateApi(String prefix, int mkdsId, UserAnswer[] userAnswers, ApiCallback callback) {
        super(JamUrls.getUpdateExerciseUrl(prefix, mkdsId), userAnswers, callback);
    }
}
