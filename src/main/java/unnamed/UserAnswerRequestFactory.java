/*
 * ExerciseController subclass that supplies SubmitAnswersRequest for submitting answers and
 * PayStatusRequest for status checks, with an empty init.
 */
package unnamed;

import com.vallenix.android.essay.data.question.UserAnswer;

public class UserAnswerRequestFactory extends ExerciseController {

    @Override
    protected FormApi createSubmitRequest(long id, UserAnswer[] answers) {
        return new SubmitAnswersRequest(id, answers);
    }

    @Override
    protected FormApi createStatusRequest(long id) {
        return new PayStatusRequest(id);
    }

    @Override
    protected void init() {

    }
}
