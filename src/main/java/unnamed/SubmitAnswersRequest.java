/*
 * POST request whose raw JSON body is the answers array, serialized with GsonHelper's double Gson
 * and sent to the URL built from the solution id.
 */
package unnamed;

import com.vallenix.android.essay.data.question.UserAnswer;

public class SubmitAnswersRequest extends RawJsonPostApi<Void> implements HasCategoryId {

    public SubmitAnswersRequest(long solutionId, UserAnswer[] answers) {
        this(solutionId, answers, null);
    }

    public SubmitAnswersRequest(long solutionId, UserAnswer[] answers, ApiCallback cb) {
        super(ApiUrls.incrExerciseUrl(solutionId), GsonHelper.getDoubleGson().toJson(answers), cb);
    }

    @Override
    public int getCategoryId() {
        // Uses the app config's version as the category id.
        return AppConfig.getInstance().getVersion();
    }
}
