/*
 * Posts an array of user answers as a raw JSON body, serialized with GsonHelper.getDoubleGson. The
 * URL is either given directly or built from two ints, and the reply is typed as Void.
 */
package unnamed;

import com.vallenix.android.business.question.data.UserAnswer;

public class SubmitAnswersRequest2 extends RawJsonPostApi<Void> {
    public SubmitAnswersRequest2(int i, int i2, UserAnswer[] userAnswerArr, ApiCallback apiCallback) {
        this(ExerciseApiUrls.getIncrementalExerciseUrl(i, i2), userAnswerArr, apiCallback);
    }

    public SubmitAnswersRequest2(String str, UserAnswer[] userAnswerArr, ApiCallback apiCallback) {
        super(str, GsonHelper.getDoubleGson().toJson(userAnswerArr), apiCallback);
    }
}
